/*
 * Validates the registration form on click and, if every check passes, shows Loading and sends the
 * phone, code and password to SdkApiClient with a RegisterCallback. The checks run in order, and
 * only the first one that fails shows its toast.
 */
package com.selrador.sdk.ui.view.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.report.ui.ContentListenerRegistry;
import app.sdk.WingSdkManager;
import app.view.PageType;
import app.view.ViewOperation;
import sdk.api.SdkApiClient;

import java.util.regex.Pattern;

public class RegisterClickListener implements View.OnClickListener {
    public final PhoneRegister phoneRegister;
    public final Context context;
    public final ContentListenerRegistry registry;

    public RegisterClickListener(PhoneRegister phoneRegister, Context context, ContentListenerRegistry registry) {
        this.phoneRegister = phoneRegister;
        this.context = context;
        this.registry = registry;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty rejects both null and empty strings, so fields never typed into are
        // caught here, before the length checks read password.
        if (TextUtils.isEmpty(phoneRegister.phone) || TextUtils.isEmpty(phoneRegister.verifyCode) || TextUtils.isEmpty(phoneRegister.password)) {
            phoneRegister.showToast(context, "输入不能为空");
        } else if(phoneRegister.password.length() < 6 || phoneRegister.password.length() > 32 || !Pattern.matches("^[a-zA-Z_0-9]+$",phoneRegister.password)){
            phoneRegister.showToast(context, "密码长度应为6～32位大小写英文或数字！");
        } else if(phoneRegister.password.equals(phoneRegister.phone)) {
            phoneRegister.showToast(context, "密码不能与账号一致!");
        } else if(WingSdkManager.getInstance().isEmulator){
            phoneRegister.showToast(context, "当前设备是模拟器,不允许注册");
        } else {
            // This Loading page is cleared in RegisterCallback.onFailure.
            registry.addListener(new ViewOperation(PageType.Loading));
            SdkApiClient.getInstance().phoneRegister(phoneRegister.phone, phoneRegister.verifyCode, phoneRegister.password, new RegisterCallback(this));
        }

    }
}

/*
 * Validates the register form on each click and, only when every check passes, shows the loading
 * page and sends the register request with an AccountRegisterCallback. The checks run in a fixed
 * order and stop at the first one that fails, each showing its own toast: agreement, empty fields,
 * username rules, password rules, then the emulator flag. The form values are read from
 * RegisterView at click time.
 */
package com.selrador.sdk.ui.view.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.report.ui.ContentListenerRegistry;
import app.sdk.WingSdkManager;
import sdk.api.SdkApiClient;
import app.view.PageType;
import app.view.ViewOperation;

import java.util.regex.Pattern;

public class AccountRegisterClickListener implements View.OnClickListener {

    public final RegisterView registerView;
    public final ContentListenerRegistry registry;
    public final Context context;

    public AccountRegisterClickListener(RegisterView registerView, Context context, ContentListenerRegistry registry) {
        this.registerView = registerView;
        this.context = context;
        this.registry = registry;
    }

    @Override
    public void onClick(View v) {
        //注册
        if (!registerView.agreed) {
            registerView.showToast(context, "请先阅读并同意'用户协议'");
        } else if (TextUtils.isEmpty(registerView.username) || TextUtils.isEmpty(registerView.password)) {
            registerView.showToast(context, "账号或密码都不能为空！");
        } else if (registerView.username.length() < 4 || registerView.username.length() > 32
                || !Pattern.matches("^[a-zA-Z_0-9]+$", registerView.username)) {
            registerView.showToast(context, "账号长度应为4～32位大小写英文或数字！");
        } else if (registerView.password.length() < 6 || registerView.password.length() > 32
                || !Pattern.matches("^[a-zA-Z_0-9]+$", registerView.password)) {
            registerView.showToast(context, "密码长度应为6～32位大小写英文或数字！");
        } else if (WingSdkManager.getInstance().isEmulator) {
            registerView.showToast(context, "当前设备是模拟器,不允许注册");
        } else {
            // Loading is shown before the call. AccountRegisterCallback.onFailure removes it.
            registry.addListener(new ViewOperation(PageType.Loading));
            SdkApiClient.getInstance().register(registerView.username, registerView.password, new AccountRegisterCallback(this));
        }
    }
}

/*
 * Links the SMS code input to the form. Code edits are copied into the view's code field. A send
 * click with a valid phone stores the code input, configures the countdown and requests an SMS
 * code; an invalid phone only shows a toast.
 */
package com.selrador.sdk.ui.view.forget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.report.ui.ContentListenerRegistry;
import app.report.ui.InputViewListener;
import sdk.api.SdkApiClient;
import app.view.PageType;
import app.view.ViewOperation;

import java.util.regex.Pattern;

public class SendCodeHandler implements InputViewListener {
    public final ForgetPassView passView;
    public final Context context;
    /**
     * The phone input row that CountDownCallback disables while the countdown runs.
     */
    public final LinearLayout phoneLayout;
    public final ContentListenerRegistry listeners;

    public SendCodeHandler(ForgetPassView passView, Context context, LinearLayout phoneLayout, ContentListenerRegistry listeners) {
        this.passView = passView;
        this.context = context;
        this.phoneLayout = phoneLayout;
        this.listeners = listeners;
    }

    @Override
    public void onCodeChanged(String text) {
        this.passView.code = text;
    }

    @Override
    public void onSendClick(EditText editText, Button button) {
        if (!TextUtils.isEmpty(this.passView.phone) && Pattern.matches(this.passView.phonePattern, this.passView.phone)) {
            this.passView.codeInput = editText;
            // Configured here, before the request, so SendCodeCallback only has to start it once
            // the request succeeds.
            this.passView.countDown.configure(120, new CountDownCallback(this, button));
            listeners.addListener(new ViewOperation(PageType.Loading));
            SdkApiClient.getInstance().sendSmsCode(this.passView.phone, new SendCodeCallback(this));
        } else {
            this.passView.showToast(context, "请输入正确的手机号");
        }
    }
}

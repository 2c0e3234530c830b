/*
 * Handles the SMS code row. onCodeChanged copies the typed code into the form, and onSendClick
 * checks the phone number, prepares the countdown and requests a code.
 */
package com.selrador.sdk.ui.view.register;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.report.ui.ContentListenerRegistry;
import app.report.ui.InputViewListener;
import app.view.PageType;
import app.view.ViewOperation;
import sdk.api.SdkApiClient;

import java.util.regex.Pattern;

public class SendCodeListener implements InputViewListener {
    public final PhoneRegister phoneRegister;
    public final Context context;
    public final LinearLayout phoneLayout;
    public final ContentListenerRegistry registry;

    public SendCodeListener(PhoneRegister phoneRegister, Context context, LinearLayout phoneLayout, ContentListenerRegistry registry) {
        this.phoneRegister = phoneRegister;
        this.context = context;
        this.phoneLayout = phoneLayout;
        this.registry = registry;
    }

    @Override
    public void onCodeChanged(String text) {
        phoneRegister.verifyCode = text;
    }

    @Override
    public void onSendClick(EditText input, Button btn) {
        // phone must be non-empty and match phonePattern as a whole string, since Pattern.matches
        // tests the full input; otherwise a toast asks for a correct number and nothing is sent.
        if (!TextUtils.isEmpty(phoneRegister.phone) && Pattern.matches(phoneRegister.phonePattern, phoneRegister.phone)) {
            // Stored so that onMessage can write received text into this input.
            phoneRegister.codeInput = input;
            // Configured before the request so that SendCodeCallback.onSuccess can start the
            // timer, bound to this send button; a failed request leaves it configured but not
            // started.
            phoneRegister.countdownTimer.configure(120L, new CountdownCallback(this, btn));

            registry.addListener(new ViewOperation(PageType.Loading));
            SdkApiClient.getInstance().sendSmsCode(phoneRegister.phone, new SendCodeCallback(this));
        } else {
            phoneRegister.showToast(context, "请输入正确的手机号");
        }
    }
}

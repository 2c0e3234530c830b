/*
 * Handles the reset button: it validates the view's phone, then requires username, phone and code,
 * then shows the loading page and asks the API client to check the user. ResetPasswordCallback
 * removes the loading page once the request ends.
 */
package com.selrador.sdk.ui.view.forget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.report.ui.ContentListenerRegistry;
import sdk.api.SdkApiClient;
import app.view.PageType;
import app.view.ViewOperation;

import java.util.regex.Pattern;

public class ResetPasswordClickListener implements View.OnClickListener {
    public final ForgetPassView passView;
    public final Context context;
    public final ContentListenerRegistry listeners;

    public ResetPasswordClickListener(ForgetPassView passView, Context context, ContentListenerRegistry listeners) {
        this.passView = passView;
        this.context = context;
        this.listeners = listeners;
    }

    @Override
    public void onClick(View v) {
        // The phone check runs first, so an empty phone gets the invalid-phone toast rather than
        // the empty-input one; Pattern.matches needs the whole phone string to match.
        if (!TextUtils.isEmpty(passView.phone) && Pattern.matches(passView.phonePattern, passView.phone)) {
            if (TextUtils.isEmpty(passView.username) || TextUtils.isEmpty(passView.phone) || TextUtils.isEmpty(passView.code)) {
                passView.showToast(context, "输入不能为空");
                return;
            }
            listeners.addListener(new ViewOperation(PageType.Loading));
            SdkApiClient.getInstance().checkResetUser(this.passView.username, this.passView.phone, this.passView.code, new ResetPasswordCallback(this));
        } else {
            passView.showToast(context, "请输入正确的手机号");
        }
    }
}

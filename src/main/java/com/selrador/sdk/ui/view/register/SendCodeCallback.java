/*
 * Answers the send-code request. On success it starts the countdown that SendCodeListener
 * configured before the request; on failure it shows the error text. Both paths then clear the
 * Loading page that SendCodeListener opened.
 */
package com.selrador.sdk.ui.view.register;

import app.report.callback.ReportCallback;
import app.view.PageType;
import app.view.ViewOperation;

import org.json.JSONObject;

public class SendCodeCallback implements ReportCallback {
    public final SendCodeListener sendCodeListener;

    public SendCodeCallback(SendCodeListener sendCodeListener) {
        this.sendCodeListener = sendCodeListener;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        sendCodeListener.phoneRegister.countdownTimer.start();
        sendCodeListener.registry.removeListener(new ViewOperation(PageType.Loading));
    }

    @Override
    public void onFailure(String errMsg) {
        sendCodeListener.phoneRegister.showToast(sendCodeListener.context, errMsg);
        sendCodeListener.registry.removeListener(new ViewOperation(PageType.Loading));
    }
}

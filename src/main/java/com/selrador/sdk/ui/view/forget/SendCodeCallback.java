/*
 * Completes a send-code request: success starts the view's countdown, failure shows the error as a
 * toast, and both remove the loading page added before the request.
 */
package com.selrador.sdk.ui.view.forget;

import app.report.callback.ReportCallback;
import app.view.PageType;
import app.view.ViewOperation;

import org.json.JSONObject;

public class SendCodeCallback implements ReportCallback {
    public final SendCodeHandler sendCodeHandler;

    public SendCodeCallback(SendCodeHandler sendCodeHandler) {
        this.sendCodeHandler = sendCodeHandler;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // SendCodeHandler configured the countdown with its button before sending, so here it only
        // needs to be started.
        sendCodeHandler.passView.countDown.start();
        sendCodeHandler.listeners.removeListener(new ViewOperation(PageType.Loading));
    }

    @Override
    public void onFailure(String error) {
        sendCodeHandler.passView.showToast(sendCodeHandler.context, error);
        sendCodeHandler.listeners.removeListener(new ViewOperation(PageType.Loading));
    }
}

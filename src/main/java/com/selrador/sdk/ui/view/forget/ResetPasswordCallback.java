package com.selrador.sdk.ui.view.forget;

import app.report.callback.StatusListener;
import app.view.PageType;
import app.view.ViewOperation;

/**
 * onFailure reports a failure message as a toast. onSuccess means success and opens the reset page
 * for the entered username.
 */
public class ResetPasswordCallback implements StatusListener {
    public final ResetPasswordClickListener handler;

    public ResetPasswordCallback(ResetPasswordClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(String msg) {
        handler.passView.showToast(handler.context, msg);
        handler.listeners.removeListener(new ViewOperation(PageType.Loading));
    }

    @Override
    public void onSuccess(String data) {
        // Loading is removed before navigating, so the overlay does not stay above the next page.
        handler.listeners.removeListener(new ViewOperation(PageType.Loading));
        handler.listeners.addListener(new ViewOperation(PageType.ResetPassword, handler.passView.username));
    }
}

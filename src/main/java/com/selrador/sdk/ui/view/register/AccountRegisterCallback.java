/*
 * Handles the outcome of the register request started by AccountRegisterClickListener, reaching
 * the form, context and page registry through that listener's public fields. On failure it reports
 * to the analytics log, shows the server message as a toast and removes the loading page. On
 * success it queues the credentials page, reports to both analytics managers and logs in with the
 * same username and password.
 */
package com.selrador.sdk.ui.view.register;

import app.report.callback.StatusListener;
import app.view.PageType;
import app.view.ViewOperation;

import com.taldenor.data.report.gdt.GdtDmpManager;
import com.taldenor.data.report.tt.TtAppLogManager;

/**
 * Receives the register result. onFailure reports a failed register and onSuccess a successful one.
 */
public class AccountRegisterCallback implements StatusListener {

    /**
     * The only state this callback holds; every view, context and registry access goes through it.
     */
    public final AccountRegisterClickListener clickListener;

    public AccountRegisterCallback(AccountRegisterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(String msg) {
        TtAppLogManager.getInstance().register("Register", false);
        clickListener.registerView.showToast(clickListener.context, msg);
        clickListener.registry.removeListener(new ViewOperation(PageType.Loading));
    }

    @Override
    public void onSuccess(String data) {
        // The credentials page data is a JSON object with the keys "username" and "password",
        // which UserInfoView reads back; the values are the form fields as they stand when the
        // result arrives.
        clickListener.registry.addListener(new ViewOperation(PageType.SaveBitmap, "{\n" +
                "\"username\": \"" + clickListener.registerView.username + "\",\n" +
                "\"password\": \"" + clickListener.registerView.password + "\"\n}"));
        GdtDmpManager.getInstance().Register();
        TtAppLogManager.getInstance().register("Register", true);
        // The login uses the same form values that were just registered and shares the listener's
        // registry, so any page changes it makes go to the same host.
        clickListener.registerView.login(clickListener.context, clickListener.registerView.username, clickListener.registerView.password, true, clickListener.registry);
    }
}

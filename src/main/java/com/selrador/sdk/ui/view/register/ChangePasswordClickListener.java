/*
 * Opens the ForgetPass page when the change-password button of the already-registered dialog is
 * pressed. It passes the phone number and verification code as a JSON string. It reaches the
 * registry and the form through RegisterCallback's RegisterClickListener.
 */
package com.selrador.sdk.ui.view.register;

import android.content.DialogInterface;

import app.view.PageType;
import app.view.ViewOperation;

public class ChangePasswordClickListener implements DialogInterface.OnClickListener {
    public final RegisterCallback registerCallback;

    public ChangePasswordClickListener(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // phone and verifyCode are read at click time, so the form's current values are sent; the
        // which argument is ignored.
        registerCallback.registerClickListener.registry.addListener(new ViewOperation(PageType.ForgetPass, "{\n" +
                "\"phone\": \""+ registerCallback.registerClickListener.phoneRegister.phone +"\",\n" +
                "\"code\": \""+ registerCallback.registerClickListener.phoneRegister.verifyCode +"\"\n" +
                "}"
        ));
    }
}

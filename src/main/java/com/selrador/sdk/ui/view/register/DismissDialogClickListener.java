/*
 * Dismisses the stored AlertDialog when a button is pressed, not the dialog passed to onClick.
 * RegisterCallback attaches it to that same dialog, so the two are the same object. The
 * registerCallback argument is not kept.
 */
package com.selrador.sdk.ui.view.register;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog alertDialog;

    public DismissDialogClickListener(RegisterCallback registerCallback, AlertDialog alertDialog) {
        this.alertDialog = alertDialog;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
    }
}

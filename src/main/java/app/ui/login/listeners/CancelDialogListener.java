/*
 * The Cancel button handler for the delete-account dialog. It dismisses the AlertDialog stored at
 * construction, not the one passed to onClick, and leaves the stored accounts untouched.
 */
package app.ui.login.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selrador.sdk.ui.view.login.AccountSelectCallback;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public final AlertDialog dialog;

    public CancelDialogListener(AccountSelectCallback callback, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}

/*
 * The Delete button handler for the account dialog. It removes the chosen account from the local
 * cache, from the local user table by uid and from the callback's allAccounts list, then dismisses
 * the dialog.
 */
package app.ui.login.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.localcache.LocalCacheManager;
import app.sdk.WingSdkManager;

import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.ui.view.login.AccountSelectCallback;

public class DeleteAccountListener implements DialogInterface.OnClickListener {

    public final AccountSelectCallback callback;

    public final LocalUserBean bean;

    public final AlertDialog dialog;

    public DeleteAccountListener(AccountSelectCallback callback, LocalUserBean bean, AlertDialog dialog) {
        this.callback = callback;
        this.bean = bean;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing comes last, so the adapter's dismiss listener redraws the list only after
        // allAccounts has lost the entry.
        LocalCacheManager.getInstance().deleteData(bean);

        WingSdkManager.getInstance().localUserDao.deleteByUid(bean.getUid());

        callback.allAccounts.remove(bean);

        this.dialog.dismiss();
    }
}

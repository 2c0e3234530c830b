/*
 * Handles the answer to the phone-registration request. On failure it clears the Loading page and
 * then either offers a password change for an already registered number, or reports the failure
 * and shows the message. On success it opens the SaveBitmap page with the new credentials, reports
 * the registration to both report managers and logs in with the same phone and password.
 */
package com.selrador.sdk.ui.view.register;

import android.app.AlertDialog;

import app.report.callback.StatusListener;
import app.view.PageType;
import app.view.ViewOperation;

import com.taldenor.data.report.gdt.GdtDmpManager;
import com.taldenor.data.report.tt.TtAppLogManager;

/**
 * Outcome of phone registration: onFailure reports a failure and onSuccess a success, as the
 * trackers' false and true flags show.
 */
public class RegisterCallback implements StatusListener {

    /**
     * Route back to the form's values, the context and the registry.
     */
    public final RegisterClickListener registerClickListener;

    public RegisterCallback(RegisterClickListener registerClickListener) {
        this.registerClickListener = registerClickListener;
    }

    @Override
    public void onFailure(String msg) {
        // Loading is cleared first on every failure, before the dialog or toast appears.
        registerClickListener.registry.removeListener(new ViewOperation(PageType.Loading));
        // Exact text match on the message for an already registered number; any other wording
        // takes the toast path.
        if(msg.equals("手机号已被注册")){
            AlertDialog alertDialog = new AlertDialog.Builder(registerClickListener.context).create();
            alertDialog.setTitle("错误");
            alertDialog.setMessage("该手机号已经注册过,是否修改该手机账号密码？");

            // The neutral button opens ForgetPass with the phone and code, and the positive button
            // only dismisses. setCancelable(false) stops back and outside taps from closing the
            // dialog. This path does not call the failure tracker.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"修改密码",new ChangePasswordClickListener(this));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"取消",new DismissDialogClickListener(this,alertDialog));
            alertDialog.setCancelable(false);
            alertDialog.show();
        }else{
            TtAppLogManager.getInstance().register("Register",false);
            registerClickListener.phoneRegister.showToast(registerClickListener.context,msg);
        }
    }

    @Override
    public void onSuccess(String data) {
        // Credentials are read from the form at this moment, the same values just registered, and
        // are joined into the JSON by concatenation.
        registerClickListener.registry.addListener(new ViewOperation(PageType.SaveBitmap, "{\n" +
                "\"username\": \""+ registerClickListener.phoneRegister.phone +"\",\n" +
                "\"password\": \""+ registerClickListener.phoneRegister.password +"\"\n" +
                "}"));

        GdtDmpManager.getInstance().Register();
        TtAppLogManager.getInstance().register("Register",true);
        // Logs in with the phone and password just registered, passing true and the registry
        // through to login.
        registerClickListener.phoneRegister.login(registerClickListener.context, registerClickListener.phoneRegister.phone, registerClickListener.phoneRegister.password,true,registerClickListener.registry);
    }

}

/*
 * Click handler for the phone register page: each click adds a ViewOperation for the login page to
 * that page's listener registry, and does nothing else.
 */
package app.ui.register;

import android.view.View;

import app.view.PageType;
import app.view.ViewOperation;

import com.selrador.sdk.ui.view.register.PhoneRegister;

public class PhoneLoginClickListener implements View.OnClickListener {

    public final PhoneRegister phoneRegister;

    public PhoneLoginClickListener(PhoneRegister phoneRegister) {
        this.phoneRegister = phoneRegister;
    }

    @Override
    public void onClick(View v) {

        phoneRegister.callback.addListener(new ViewOperation(PageType.Login));
    }
}

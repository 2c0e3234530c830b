/*
 * A click handler that opens the phone registration page by adding a ViewOperation for
 * PageType.PhoneRegister to the login view's callback.
 */
package app.ui.login.listeners;

import android.view.View;

import app.view.PageType;
import app.view.ViewOperation;

import com.selrador.sdk.ui.view.login.LoginView;

public class PhoneRegisterListener implements View.OnClickListener {

    public final LoginView loginView;

    public PhoneRegisterListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {

        loginView.callback.addListener(new ViewOperation(PageType.PhoneRegister));
    }
}

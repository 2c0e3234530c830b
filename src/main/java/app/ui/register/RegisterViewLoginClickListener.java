/*
 * Click handler for the register page: each click adds a ViewOperation for the login page to the
 * register page's listener registry, and keeps no state of its own.
 */
package app.ui.register;

import android.view.View;

import app.view.PageType;
import app.view.ViewOperation;

import com.selrador.sdk.ui.view.register.RegisterView;

public class RegisterViewLoginClickListener implements View.OnClickListener {

    public final RegisterView registerView;

    public RegisterViewLoginClickListener(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void onClick(View v) {

        registerView.callback.addListener(new ViewOperation(PageType.Login));
    }
}

/*
 * A click handler that flips the login view's autoLogin flag and swaps the icon to match. It shows
 * the unselected drawable when auto-login turns off and the blue one when it turns on, each looked
 * up by name on every click.
 */
package app.ui.login.listeners;

import android.content.Context;
import android.view.View;

import com.selrador.game.union.h5.demo.resource.ResourceHelper;

import com.selrador.sdk.ui.view.login.LoginView;

public class TreatyToggleListener implements View.OnClickListener {

    public final LoginView loginView;

    public final Context context;

    public TreatyToggleListener(LoginView loginView, Context context) {
        this.loginView = loginView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The flag is set through the static LoginView.setAutoLogin and the icon is changed right
        // after, so the flag and the icon change together on each click.
        if (loginView.autoLogin){
            LoginView.setAutoLogin(loginView, false);
            loginView.treatyIcon.setImageResource(ResourceHelper.getResourceId(context,"drawable","wing_treaty_no_select"));
        } else {
            LoginView.setAutoLogin(loginView, true);
            loginView.treatyIcon.setImageResource(ResourceHelper.getResourceId(context,"drawable","wing_treaty_blue"));
        }
    }
}

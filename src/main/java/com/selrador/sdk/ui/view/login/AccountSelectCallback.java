/*
 * Holds the stored-account list and the context handed to the account adapter for the login view's
 * account dropdown, with both kept as public final fields.
 */
package com.selrador.sdk.ui.view.login;

import android.content.Context;

import app.report.ui.MarkerListener;

import java.util.List;

public class AccountSelectCallback implements MarkerListener {

    public final List allAccounts;
    public final Context context;

    public AccountSelectCallback(LoginView loginView, List allAccounts, Context context) {
        this.allAccounts=allAccounts;
        this.context=context;
    }

}

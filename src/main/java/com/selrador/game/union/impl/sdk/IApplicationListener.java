/*
 * Receives application-level events: creation, with or without the Application, base-context
 * attachment and configuration changes.
 */
package com.selrador.game.union.impl.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate(Application application);

    void onProxyCreate();

    void onProxyAttachBaseContext(Application base, Context newBase);

    void onProxyConfigurationChanged(Configuration newConfig);
}

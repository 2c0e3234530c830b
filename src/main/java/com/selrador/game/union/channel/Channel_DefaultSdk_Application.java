/*
 * Application-level hook for this channel: creating the proxy with an Application hands it to
 * WingSdk.initApplication, while the other lifecycle hooks do nothing.
 */
package com.selrador.game.union.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selrador.game.union.impl.sdk.IApplicationListener;
import com.selrador.sdk.WingSdk;

public class Channel_DefaultSdk_Application implements IApplicationListener {

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyCreate(Application app) {
        WingSdk.getInstance().initApplication(app);
    }

    @Override
    public void onProxyAttachBaseContext(Application app, Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

}

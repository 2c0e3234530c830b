package com.selrador.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.logging.AppLogger;

/**
 * Network check made before each request. Without a context, or without the permission to read the
 * network state, the network counts as connected and the request is tried.
 */
public class NetWorkUtils {
    public static NetWorkUtils instance;

    public Context context;

    public static synchronized NetWorkUtils getInstance() {
        if (instance == null) {
            instance = new NetWorkUtils();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (SecurityException e) {
            AppLogger.error(e, "isNetworkConnected");
            return true;
        }
    }
}

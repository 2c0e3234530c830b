/*
 * Supplies a base Activity that routes its logging methods to AppLogger, except warnings, which go
 * to the logger held by the WingSdkManager singleton, and adds a short toast helper.
 */
package com.selrador.sdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.logging.AppLogger;
import app.sdk.WingSdkManager;
import sdk.platform.core.ui.report.ReportLogger;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;

public abstract class BaseActivity extends Activity  implements ILoggerOperation, ReportLogger {

    public void showToast(Context context, String str){
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void error(Throwable e, String key) {
        AppLogger.error(e, key);
    }

    @Override
    public void warn(String key, String msg) {
        WingSdkManager.getInstance().getLogger().warn(key, msg);
    }

    @Override
    public void log(String key, Object msg) {
        AppLogger.log(key, msg);
    }

    /**
     * Empty hook that a subclass may override to handle a JSON string.
     */
    public void onReceiver(String json) {
    }

    /**
     * The body is empty and super is not called, so the system back key does nothing unless a
     * subclass overrides this again.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}

/*
 * Holds one process-wide flag, read from the application's manifest meta-data, that says whether a
 * splash screen should be shown. loadSplashFlag must run with the Application before
 * isSplashEnabled can return anything but the default false.
 */
package com.selrador.game.union.h5.demo.splash;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 从 meta-data 读取是否显示启动页面
 */
public class SplashFlag {
    private boolean splashEnabled = false;

    private static SplashFlag instance;

    public static SplashFlag getInstance() {
        if (null == instance) {
            synchronized (SplashFlag.class) {
                if (null == instance) {
                    instance = new SplashFlag();
                }
            }
        }
        return instance;
    }

    public void loadSplashFlag(Application application) {
        try {
            PackageManager packageManager = application.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo ai = packageManager.getApplicationInfo(application.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (ai != null) {
                    Bundle metaData = ai.metaData;
                    if (metaData != null) {
                        // getBoolean returns false when the "Splash" key is absent or is not a
                        // boolean, so a missing entry leaves the splash off.
                        splashEnabled =  metaData.getBoolean("Splash");
                    }
                }
            }
        } catch (Exception e) {
            // Failures, such as a package that cannot be found, are only printed, and the flag
            // keeps its earlier value.
            e.printStackTrace();
        }
    }

    public boolean isSplashEnabled() {
        return splashEnabled;
    }
}

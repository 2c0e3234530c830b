/*
 * Extends the platform's activity lifecycle callbacks with further activity events: restart,
 * activity results, permission results, new intents and configuration changes. Each event is
 * passed together with the activity it concerns.
 */
package com.selrador.game.union.impl.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

public interface ActivityHookListener extends Application.ActivityLifecycleCallbacks {
    void onRestart(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void onNewIntent(Activity activity, Intent intent);
    void onConfigurationChanged( Activity activity,  Configuration newConfig);
}

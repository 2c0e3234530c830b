/*
 * Restates ActivityHookListener's extra activity events and marks the activity-result intent as
 * possibly null. An implementer therefore supplies both the standard lifecycle callbacks and these
 * events.
 */
package com.selrador.game.union.impl.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

public interface IActivityLifecycleCallback extends ActivityHookListener {
    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

}

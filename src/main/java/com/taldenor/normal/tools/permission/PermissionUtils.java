package com.taldenor.normal.tools.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldenor.normal.tools.permission.impl.IPermissionRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check and request. A request is answered through a headless fragment added
 * to the given activity, so the activity itself does not have to forward the result.
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "PermissionUtils.RequestFragment";
    private static final int REQUEST_CODE = 1001;

    private static PermissionUtils instance;

    public static PermissionUtils getInstance() {
        synchronized (PermissionUtils.class) {
            if (instance == null) {
                instance = new PermissionUtils();
            }
        }
        return instance;
    }

    /**
     * Safe on any thread. Below Android 6.0 every declared permission is granted at install.
     */
    public boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls allGranted at once when nothing is missing; otherwise asks for the missing permissions
     * and answers when the user has decided. Call it on the UI thread.
     */
    public void requestPermission(Activity activity, IPermissionRequestCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.allGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Asks once when created, reports to the callback and removes itself.
     */
    public static class RequestFragment extends Fragment {

        IPermissionRequestCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created by the system after the request was lost: nobody waits for it.
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results come in the order asked; an interrupted request comes back with empty arrays.
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < this.permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(this.permissions[i]);
                }
            }
            remove();
            if (refused.isEmpty()) {
                callback.allGranted();
            } else {
                callback.refused(TextUtils.join(",", refused));
            }
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

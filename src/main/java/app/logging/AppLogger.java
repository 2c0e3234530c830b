package app.logging;

import android.util.Log;

/**
 * Static logger of the Wing SDK, plus the small string helpers its log tags are built with. It
 * keeps no SDK state. Log lines can carry plain passwords, so nothing is written unless enabled is
 * set, which follows the manifest meta-data GUnionLD.
 */
public class AppLogger {

    public static final String TAG = "WingSdk";

    /**
     * Off by default; set from the meta-data GUnionLD when the SDK starts.
     */
    public static boolean enabled = false;

    public static void log(String tag, Object msg) {
        if (enabled) {
            Log.d(TAG, tag + " : " + msg);
        }
    }

    public static void error(Throwable throwable, String tag) {
        if (enabled) {
            Log.e(TAG, tag + " : " + throwable, throwable);
        }
    }

    /**
     * Plain concatenation: "a" and "b" give "ab".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Appends the simple name of the class: (LoginView.class, "login\nActivity:") gives
     * "login\nActivity:LoginView".
     */
    public static String tag(Class<?> clazz, String text) {
        return text + clazz.getSimpleName();
    }
}

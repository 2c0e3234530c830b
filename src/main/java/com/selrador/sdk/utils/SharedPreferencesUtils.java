package com.selrador.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small settings (is_first_install, imeiCode) in one preferences file. The value's type
 * decides how it is stored and read: Boolean, else String.
 */
public class SharedPreferencesUtils {

    public static final String FILE_NAME = "wing_sdk_sp";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads the key with the type of defaultValue, which is returned when the key is absent.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, String.valueOf(defaultValue));
    }
}

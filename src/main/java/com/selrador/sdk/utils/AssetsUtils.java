/*
 * Reads two bundled asset files through the Android AssetManager: an RSA public key under the
 * "key" folder and a JSON array under the "data" folder. The key comes back as an open stream for
 * the caller to consume; the JSON array is turned into a list of brand/model entries. Both lookups
 * list the folder first and open the file when a matching name turns up, so a missing file gives
 * null rather than an exception. Failures are caught and logged, and the static log helpers
 * forward to AppLogger or to the SDK manager's logger.
 */
package com.selrador.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import app.logging.AppLogger;
import app.sdk.WingSdkManager;
import app.model.floating.FloatDeviceBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AssetsUtils {
    /**
     * Lazily created by getInstance; the class keeps no other state.
     */
    public static AssetsUtils instance;

    public static void error(Throwable e, String tag) {
        AppLogger.error(e, tag);
    }

    public static void warn(String tag, String msg) {
        WingSdkManager.getInstance().getLogger().warn(tag, msg);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AssetsUtils getInstance() {
        if (instance == null) {
            instance = new AssetsUtils();
        }
        return instance;
    }

    public static void log(String tag, Object msg) {
        AppLogger.log(tag, msg);
    }

    /**
     * Returns an open stream on key/public.pem, which the caller owns and must close. Returns null
     * when the file is absent or the listing throws; RsaUtils.loadPublicKey catches the
     * NullPointerException such a null stream causes.
     */
    public InputStream getApiSecretKey(Context context) {
        InputStream inputStream = null;
        boolean has = false;
        try {
            AssetManager am = context.getAssets();
            String[] files = am.list("key");
            for (String file : files) {
                if (file.equals("public.pem")) {
                    has = true;
                    inputStream = am.open("key/" + file);
                }
            }
            if (!has) {
                log("getApiSecretKey", "没有找到加密文件");
            }
        } catch (Exception e) {
            error(e, "getApiSecretKey");
        }
        return inputStream;
    }

    /**
     * Returns null when the file is missing, empty or cannot be read. If the JSON text is
     * malformed, the list has already been created, so the catch returns an empty list instead of
     * null. If an element is not an object, optJSONObject gives null and the catch returns the
     * entries added so far.
     */
    public List<FloatDeviceBean> getFloatDeviceList(Context context) {
        List<FloatDeviceBean> floatDeviceBeanList = null;
        InputStream inputStream = null;
        boolean has = false;
        try {
            AssetManager am = context.getAssets();
            String[] files = am.list("data");
            for (String file : files) {
                if (file.equals("FloatView.json")) {
                    has = true;
                    inputStream = am.open("data/" + file);
                }
            }
            if (has) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine drops line breaks, so the lines are joined directly; this does not
                // change the parse because newlines between JSON tokens are only whitespace.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                String str = builder.toString();
                log("getFloatDeviceList", "str : " + str);
                if (!str.equals("")) {
                    floatDeviceBeanList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FloatDeviceBean bean = new FloatDeviceBean();
                        // optString yields "" for a missing key, so brand and model are never
                        // null.
                        bean.brand = jsonArray.optJSONObject(i).optString("brand");
                        bean.model = jsonArray.optJSONObject(i).optString("model");
                        floatDeviceBeanList.add(bean);
                    }
                } else {
                    floatDeviceBeanList = null;
                }
            } else {
                floatDeviceBeanList = null;
                log("getFloatDeviceList", "没有找到加密文件");
            }

        } catch (Exception e) {
            error(e, "getFloatDeviceList");
        }
        return floatDeviceBeanList;
    }
}

/*
 * Looks up Android resource ids by type and name in the application's own package, and logs lookup
 * failures under one fixed tag. The ResourceType constants give the type strings that
 * getResourceId expects.
 */
package com.selrador.game.union.h5.demo.resource;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

public class ResourceHelper {

    private  static  String logTag = "Wing-GameUnion_H5-ResourceHelper";

    /**
     * get resource id
     *
     * @param context 上下文
     * @param type    资源类型
     * @param name    资源名称
     * @return 返回资源对应id
     */
    public static int getResourceId(Context context, String type, String name) {
        // -1 is returned when name or type is empty, resources are null or the lookup throws,
        // while getIdentifier itself returns 0 for an unknown name, so callers should treat both
        // values as missing.
        int resourceId = -1;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
            Context appContext;
            String packageName;
            Resources resources;

            appContext = context.getApplicationContext();
            try {
                packageName = appContext.getPackageName();
                resources = appContext.getResources();
                if (resources != null) {
                    resourceId = resources.getIdentifier(name, type, packageName);
                }
            } catch (Exception e) {
                logError(e, "getRes");
            }
        }
        return resourceId;
    }

    public static void logError(Throwable e, String tag) {
        // The throwable is joined in through its toString, so only its class and message are
        // logged, not its stack trace.
        Log.e(logTag, "Tag:" + tag + "\nMessage:" + e);
    }

    /**
     * resource type
     */
    public static class ResourceType {
        public static String layoutType = "layout";
        public static String idType = "id";
        public static String drawableType = "drawable";
        public static String styleType = "style";
        public static String stringType = "string";
    }
}

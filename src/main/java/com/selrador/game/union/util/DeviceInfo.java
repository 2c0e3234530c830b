/*
 * Reads app and device details: manifest meta-data values, a channel name taken from an entry name
 * under META-INF in the installed package file, and telephony identifiers. getDeviceIds picks its
 * path by API level, and on its middle path it combines system properties read through reflection
 * with the deduplicated list that getImeiList builds. One lazily created instance is shared
 * through getInstance. Caught failures are logged through the GameUnionManager logger and end in
 * null, "0" or a partly filled map instead of an exception.
 */
package com.selrador.game.union.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.manager.GameUnionManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceInfo implements ILoggerOperation {
    /**
     * Created once by getInstance while holding the class lock, so concurrent first calls all
     * receive the same object.
     */
    private static DeviceInfo instance;

    public static DeviceInfo getInstance() {
        synchronized(DeviceInfo.class) {
            if (instance == null) {
                instance = new DeviceInfo();
            }
        }

        return instance;
    }

    /**
     * Returns the meta-data value for key as a string built by concatenation, so an integer value
     * 5 comes back as "5". It returns null when the key is absent or the lookup throws.
     */
    public String getMetaData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey(key)) {
                return "" + applicationInfo.metaData.get(key);
            }

            Log.i(GameUnionManager.TAG, "The meta-data key is not exists." + key);
        } catch (Exception e) {
            this.logError(e, "getMetaData");
        }

        return null;
    }

    /**
     * Collects identifiers in first-seen order: plain getDeviceId, then reflective getImei for
     * slots 0 and 1, then reflective getDeviceId for slots 0, 2, 1 and 3. Empty strings and values
     * already in the list are skipped, so two slots reporting the same ID add it once.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private List<String> getImeiList(Context context) {
        List imeiList = new ArrayList();
        TelephonyManager telephonyManager;
        if ((telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)) != null && !TextUtils.isEmpty(telephonyManager.getDeviceId())) {
            imeiList.add(telephonyManager.getDeviceId());
        }

        Method getDeviceIdMethod;
        String first;
        String second;
        try {
            Method getImeiMethod = telephonyManager.getClass().getDeclaredMethod("getImei", Integer.TYPE);
            // Objects.toString turns a null result into "", which the next check then drops.
            first = Objects.toString(getImeiMethod.invoke(telephonyManager, 0), "");
            if (!"".equals(first) && !imeiList.contains(first)) {
                imeiList.add(first);
            }

            second = Objects.toString(getImeiMethod.invoke(telephonyManager, 1), "");
            if (!"".equals(second) && !imeiList.contains(second)) {
                imeiList.add(second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try means a missing getImei method does not stop these lookups, but inside
        // each block an exception at one slot skips the slots after it.
        try {
            getDeviceIdMethod = telephonyManager.getClass().getDeclaredMethod("getDeviceId", Integer.TYPE);
            first = Objects.toString(getDeviceIdMethod.invoke(telephonyManager, 0), "");
            if (!"".equals(first) && !imeiList.contains(first)) {
                imeiList.add(first);
            }

            second = Objects.toString(getDeviceIdMethod.invoke(telephonyManager, 2), "");
            if (!"".equals(second) && !imeiList.contains(second)) {
                imeiList.add(second);
            }

            String third = Objects.toString(getDeviceIdMethod.invoke(telephonyManager, 1), "");
            if (!"".equals(third) && !imeiList.contains(third)) {
                imeiList.add(third);
            }

            first = Objects.toString(getDeviceIdMethod.invoke(telephonyManager, 3), "");
            if (!"".equals(first) && !imeiList.contains(first)) {
                imeiList.add(first);
            }
        } catch (Exception e) {
            this.logError(e, "getPhoneImeiState");
        }

        return imeiList;
    }

    /**
     * Finds the first package entry whose name starts with "META-INF/" plus prefixName and returns
     * the text after its first underscore. With prefixName "channel" and entry
     * "META-INF/channel_abc_1", parts[0] is "META-INF/channel" and the result is "abc_1". No
     * match, no underscore or an error gives "0".
     */
    public String getLogicChannel(Context context, String prefixName) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String prefix = "META-INF/" + prefixName;
        String channelEntry = null;
        ZipFile zipFile = null;

        String name;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration entries = zipFile.entries();

            while(entries.hasMoreElements()) {
                name = ((ZipEntry)entries.nextElement()).getName();
                if (name.startsWith(prefix)) {
                    channelEntry = name;
                    break;
                }
            }

            if (!TextUtils.isEmpty(channelEntry)) {
                String[] parts = channelEntry.split("_");
                // An entry like "META-INF/channel_" splits into one part because trailing empty
                // strings are dropped, so it also falls through to "0".
                if (parts.length >= 2) {
                    return channelEntry.substring(parts[0].length() + 1);
                }
            }
        } catch (Exception e) {
            this.logError(e, "getLogicChannel");
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    this.logError(e, "getLogicChannel");
                }
            }

        }

        return "0";
    }

    /**
     * Fills the keys meid, imei1, imei2 and imei3. From Android Q on, fixed values are returned
     * without touching the telephony service. Below Lollipop, the single getDeviceId value goes
     * under all four keys.
     */
    public Map getDeviceIds(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            HashMap placeholderIds;
            (placeholderIds = new HashMap()).put("meid", "00000000000");
            placeholderIds.put("imei1", "00000000000");
            placeholderIds.put("imei2", "00000000000");
            placeholderIds.put("imei3", "00000000000");
            return placeholderIds;
        } else {
            HashMap deviceIds;
            String deviceId;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                Log.i(GameUnionManager.TAG, "deviceid= " + deviceId);
                (deviceIds = new HashMap()).put("meid", deviceId);
                deviceIds.put("imei1", deviceId);
                deviceIds.put("imei2", deviceId);
                deviceIds.put("imei3", deviceId);
                return deviceIds;
            } else {
                deviceIds = new HashMap();
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                try {
                    // Calls SystemProperties.get(key, default) by reflection, so an unset property
                    // comes back as the "" default.
                    Method getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
                    String gsmImei = (String)getMethod.invoke((Object)null, "ril.gsm.imei", "");
                    String meid = (String)getMethod.invoke((Object)null, "ril.cdma.meid", "");
                    // An empty meid is stored as null rather than "".
                    if (meid != null && meid.equals("")) {
                        meid = null;
                    }

                    deviceIds.put("meid", meid);
                    List imeiList = this.getImeiList(context);
                    // Only the first three list entries are kept, and missing slots stay null. A
                    // list of two IDs fills imei1 and imei2 and leaves imei3 null until the check
                    // below.
                    String[] imeis = new String[3];

                    for(int i = 0; i < imeiList.size() && i < imeis.length; ++i) {
                        imeis[i] = (String)imeiList.get(i);
                    }

                    deviceIds.put("imei1", imeis[0]);
                    deviceIds.put("imei2", imeis[1]);
                    // Only imei3 gets this fallback; imei1 and imei2 may still be null in the map.
                    if (imeis[2] == null || imeis[2].equals("")) {
                        imeis[2] = "000000000000000";
                    }

                    deviceIds.put("imei3", imeis[2]);
                } catch (Exception e) {
                    this.logError(e, "createIMEI");
                }

                return deviceIds;
            }
        }
    }

    /**
     * Whitespace-only strings count as blank, as does null.
     */
    public boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public void logError(Throwable throwable, String tag) {
        GameUnionManager.getInstance().getLogger().logError(throwable, tag);
    }
}

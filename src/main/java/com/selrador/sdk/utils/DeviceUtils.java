/*
 * Gathers device identifiers and phone details for the SDK: Android ID, Wi-Fi MAC, IMEI-style IDs,
 * the app version code and SIM line numbers. Most readers query a system service first, then fall
 * back to reflective calls on TelephonyManager and SubscriptionManager with slot or subscription
 * indices. Failures are caught and logged through the ILoggerOperation methods at the end of the
 * class. getDeviceID builds on getImei, which builds on getPhoneImeiState, and getPhoneNum relies
 * on the three deprecated SIM helpers. Results depend heavily on API level checks, and "" or null
 * is returned when nothing is found.
 */
package com.selrador.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.logging.AppLogger;
import app.sdk.WingSdkManager;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.taldenor.normal.tools.permission.PermissionUtils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceUtils implements ILoggerOperation {

    public static DeviceUtils instance;



    /**
     * Names of TelephonyManager methods looked up by reflection; each is called with a single slot
     * or subscription index.
     */
    public static final String SIM_DEVICEID = "getDeviceId";
    public static final String SIM_IMEI = "getImei";
    public static final String SIM_LINE_NUMBER = "getLine1Number";
    public static final String SIM_STATE = "getSimState";

    /**
     * Lazy singleton; the class lock is taken on every call, not just the first.
     */
    public static DeviceUtils getInstance() {
        synchronized (DeviceUtils.class) {
            if (instance == null) {
                instance = new DeviceUtils();
            }
        }
        return instance;
    }


    /**
     * Returns the lower-cased ANDROID_ID, or "" if reading throws. A null value from Settings
     * skips the lower-casing and is returned as null.
     */
    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(android_id)) {
                android_id = android_id.toLowerCase();
            }
        } catch (Exception e) {
            error(e, "getAndroidId");
        }
        return android_id;
    }

    /**
     * Uses the MAC from the current Wi-Fi connection when it is non-empty, otherwise the private
     * getMac fallback. Returns "" without trying the fallback when there is no WifiManager or
     * WifiInfo.
     */
    @SuppressLint("HardwareIds")
    public String getMac(Context context) {
        String mac = "";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (wifiInfo != null) {
            if (wifiInfo.getMacAddress() == null || TextUtils.isEmpty(wifiInfo.getMacAddress()) || wifiInfo.getMacAddress().equals("")) {
                mac = getMac();
            } else {
                mac = wifiInfo.getMacAddress();
            }
        }
        return mac;
    }


    /**
     * Joins the first three identifiers with "_", so ["A","B","C","D"] gives "A_B_C". The result
     * is "" on Q and later, without READ_PHONE_STATE, or when fewer than three distinct IDs were
     * found.
     */
    public String getImei(Context context) {
        String imei = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PermissionUtils.getInstance().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                List<String> imeiState = getPhoneImeiState(context);
                log("getImei", "imeiState : " + imeiState);
                if (imeiState != null && imeiState.size() >= 3) {
                    String[] imeis = new String[3];
                    for (int i = 0; i < imeis.length; i++) {
                        imeis[i] = imeiState.get(i);
                    }
                    imei = imeis[0] + "_" + imeis[1] + "_" + imeis[2];
                }
            }
        }
        return imei;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public Integer getGameVersionCode(Activity activity) {
        Integer versionCode;
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            error(e, "getGameVersionCode");
            versionCode = -1;
        }
        return versionCode;
    }


    /**
     * Tries TelephonyManager.getDeviceId below Q. From M onward this call is gated on the runtime
     * READ_PHONE_STATE check, and below M it is made directly. If that gives nothing, the method
     * falls back to getImei.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceID(Context context) {
        String deviceID = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.getInstance().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    if (tm != null) {
                        deviceID = tm.getDeviceId();
                    }
                }
            } else {
                if (tm != null) {
                    deviceID = tm.getDeviceId();
                }
            }
        }

        // On Q and later deviceID is still null here; getImei also returns "" there, so the method
        // returns null.
        if (deviceID == null || TextUtils.isEmpty(deviceID)) {
            String imei = getImei(context);
            log("getDeviceID", "imei : " + imei);
            if (imei != null && !TextUtils.isEmpty(imei)) {
                // For example, "A_B_C" splits into A, B and C, and the loop keeps A because its
                // condition turns false once deviceID is set.
                String[] parts = imei.split("_");
                // take the first non-empty part
                for (String s : parts) {
                    if (!TextUtils.isEmpty(s) && (deviceID == null || TextUtils.isEmpty(deviceID))) {
                        deviceID = s;
                    }
                }
            }
        }
        return deviceID;
    }


    @SuppressLint({"HardwareIds", "MissingPermission"})
    private List<String> getPhoneImeiState(Context context) {
        List<String> imeiList = new ArrayList<>();
        if (PermissionUtils.getInstance().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                imeiList.add(telephonyManager.getDeviceId());
            }

            try {
                // getDeclaredMethod searches the runtime class itself, not its superclasses. A
                // method declared higher up raises NoSuchMethodException, which the catch absorbs.
                // Each reflective block has its own try, so a failure here still lets the
                // getDeviceId block run.
                Method method = telephonyManager.getClass().getDeclaredMethod(SIM_IMEI, int.class);
                String imei2;
                // Objects.toString maps a null result to "", which the following check then skips.
                String imei1 = Objects.toString(method.invoke(telephonyManager, 0), "");
                if (!"".equals(imei1) && !imeiList.contains(imei1)) {
                    imeiList.add(imei1);
                }
                imei2 = Objects.toString(method.invoke(telephonyManager, 1), "");
                if (!"".equals(imei2) && !imeiList.contains(imei2)) {
                    imeiList.add(imei2);
                }
            } catch (Exception e) {
                error(e, "getPhoneImeiState");
            }
            try {
                Method method = telephonyManager.getClass().getDeclaredMethod(SIM_DEVICEID, int.class);
                String imei1 = Objects.toString(method.invoke(telephonyManager, 0), "");
                if (!"".equals(imei1) && !imeiList.contains(imei1)) {
                    imeiList.add(imei1);
                }
                // If an invoke throws, for instance for an index the device rejects, the rest of
                // this block is skipped, but the entries already added stay in the list.
                String imei2 = Objects.toString(method.invoke(telephonyManager, 2), "");
                if (!"".equals(imei2) && !imeiList.contains(imei2)) {
                    imeiList.add(imei2);
                }
                String imei3 = Objects.toString(method.invoke(telephonyManager, 1), "");
                if (!"".equals(imei3) && !imeiList.contains(imei3)) {
                    imeiList.add(imei3);
                }
                String imei4 = Objects.toString(method.invoke(telephonyManager, 3), "");
                if (!"".equals(imei4) && !imeiList.contains(imei4)) {
                    imeiList.add(imei4);
                }
            } catch (Exception e) {
                error(e, "getPhoneImeiState");
            }
        }
        return imeiList;
    }

    @SuppressLint({"HardwareIds", "PrivateApi", "MissingPermission"})
    public String readPhoneNumber(Context context) {
        boolean dualSim = false;
        String phoneNum = "";
        try {
            List<String> phoneNumList = new ArrayList<>();
            List<Integer> simIdList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sm = SubscriptionManager.from(context);
                if (sm != null) {
                    List<SubscriptionInfo> sis = sm.getActiveSubscriptionInfoList();
                    // dualSim becomes true whenever more than one active subscription is reported.
                    if (sis != null && sis.size() != 0) {
                        if (sis.size() == 1) {
                            dualSim = false;
                        } else {
                            dualSim = true;
                        }

                        for (SubscriptionInfo subInfo : sis) {
                            phoneNumList.add(subInfo.getNumber());
                            simIdList.add(subInfo.getSubscriptionId());
                        }
                    }
                }
            } else {
                Uri uri = Uri.parse("content://telephony/siminfo");
                ContentResolver resolver = context.getApplicationContext().getContentResolver();
                if (resolver != null) {
                    // The selection "0=0" matches every row, so each SIM entry in the provider is
                    // read.
                    Cursor cur = resolver.query(uri, new String[]{"number", "sim_id"}, "0=0", new String[]{}, null);
                    if (cur != null) {
                        int count = 0;
                        while (cur.moveToNext()) {
                            count++;
                            String number = cur.getString(cur.getColumnIndex("number"));
                            int simId = cur.getInt(cur.getColumnIndex("sim_id"));
                            phoneNumList.add(number);
                            simIdList.add(simId);
                        }
                        cur.close();
                        if (count == 1) {
                            dualSim = false;
                        } else {
                            dualSim = true;
                        }
                    }
                }
            }

            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String number = tm.getLine1Number();
                // The default line often repeats a subscription's number; the contains check adds
                // it once, and null or empty values are skipped.
                if (!phoneNumList.contains(number) && number != null && !TextUtils.isEmpty(number)) {
                    phoneNumList.add(number);
                }
            }

            // simIdList holds subscription IDs on API 22 and later, or sim_id values on older
            // releases. The overload is chosen by level: an int parameter above LOLLIPOP, a long
            // on LOLLIPOP itself, and below that no call is made, so number stays "" and is
            // skipped.
            for (int simId : simIdList) {
                String number = "";
                Class telephonyClass = Class.forName("android.telephony.TelephonyManager");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Method getLine1Number = telephonyClass.getMethod(SIM_LINE_NUMBER, int.class);
                    number = (String) getLine1Number.invoke(tm, simId);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    Method getLine1Number = telephonyClass.getMethod(SIM_LINE_NUMBER, long.class);
                    number = (String) getLine1Number.invoke(tm, (long) simId);
                }
                if (!phoneNumList.contains(number) && number != null && !TextUtils.isEmpty(number)) {
                    phoneNumList.add(number);
                }
            }

            // Null entries are skipped, and a number starting with "+" and at least 11 chars keeps
            // its last 11 chars. For example, ["+1234567890123", "5550001111"] gives
            // "34567890123-5550001111".
            for (String num : phoneNumList) {
                if (num == null) {
                    continue;
                }
                if (num.startsWith("+") && num.length() >= 11) {
                    num = num.substring(num.length() - 11, num.length());
                }
                if (!"".equals(phoneNum)) {
                    num = phoneNum + "-" + num;
                }
                phoneNum = num;
            }

            if (dualSim) {
                if (phoneNum.contains("-")) {
                    String[] numbers = phoneNum.split("-");
                    if (numbers.length < 2) {
                        phoneNum = phoneNum + "";
                    }
                } else {
                    phoneNum = "".equals(phoneNum) ? "" : phoneNum + "";
                }
            } else {
                if ("".equals(phoneNum)) {
                    phoneNum = "";
                }
            }
        } catch (Exception e) {
            error(e, "readPhoneNumber");
        }

        return phoneNum;
    }

    @Deprecated
    @SuppressLint({"HardwareIds", "PrivateApi", "MissingPermission"})
    public String getPhoneNum(Context context) {
        String phoneNum = "";
        List<String> numberList = new ArrayList<>();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (telephonyManager.getLine1Number() != null) {
                    String s = telephonyManager.getLine1Number();
                    s = s.startsWith("+") && s.length() >= 11 ? s.substring(s.length() - 11, s.length()) : s;
                    numberList.add(s);
                }

                if (getSimStateBySlotIdx(context, 0)) {
                    String number1 = Objects.toString(getSimByMethod(context, SIM_LINE_NUMBER, getSubIdBySlotId(context, 0)), "");
                    if (!"".equals(number1)) {
                        number1 = number1.startsWith("+") && number1.length() >= 11 ? number1.substring(number1.length() - 11, number1.length()) : number1;
                        if (numberList.size() > 0) {
                            if (!numberList.contains(number1)) {
                                numberList.add(number1);
                            }
                        } else {
                            numberList.add(number1);
                        }
                    }
                }
                if (getSimStateBySlotIdx(context, 1)) {
                    String number2 = Objects.toString(getSimByMethod(context, SIM_LINE_NUMBER, getSubIdBySlotId(context, 1)), "");
                    if (!"".equals(number2)) {
                        number2 = number2.startsWith("+") && number2.length() >= 11 ? number2.substring(number2.length() - 11, number2.length()) : number2;
                        if (numberList.size() > 0) {
                            if (!numberList.contains(number2)) {
                                numberList.add(number2);
                            }
                        } else {
                            numberList.add(number2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            error(e, "getPhoneNum");
        }
        if (numberList.size() > 0) {
            for (String s : numberList) {
                if (!"".equals(phoneNum)) {
                    s = phoneNum + "..." + s;
                }
                phoneNum = s;
            }
        }
        return phoneNum;
    }


    @Deprecated
    private Object getSimByMethod(Context context, String methodName, int slotId) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> cls = Class.forName(tm.getClass().getName());
            Method method = cls.getMethod(methodName, int.class);
            Object obj = method.invoke(tm, slotId);
            if (obj != null) {
                return obj;
            }
        } catch (Exception e) {
            error(e, "getSimByMethod");
        }
        return null;
    }

    @Deprecated
    private boolean getSimStateBySlotIdx(Context context, int slotId) {
        Object simState = getSimByMethod(context, SIM_STATE, slotId);
        boolean isReady = false;
        if (simState != null) {
            int simStateToInt = Integer.parseInt(simState.toString());
            if (simStateToInt == TelephonyManager.SIM_STATE_UNKNOWN || simStateToInt == TelephonyManager.SIM_STATE_ABSENT) {
                isReady = false;
            } else {
                isReady = true;
            }
        }
        return isReady;
    }

    @Deprecated
    @SuppressLint({"WrongConstant", "NewApi"})
    private int getSubIdBySlotId(Context context, int slotId) {
        SubscriptionManager sm = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        try {
            Class<?> cls = Class.forName(sm.getClass().getName());
            Method method = cls.getMethod("getSubId", int.class);
            Object obj = method.invoke(sm, slotId);
            if (obj != null) {
                log("getSubIdBySlotId", "slotId:" + slotId + ";" + ((int[]) obj)[0]);
                return ((int[]) obj)[0];
            }
        } catch (Exception e) {
            error(e, "getSubIdBySlotId");
        }
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * Runs cat on wlan0's address and keeps the first line, trimmed. If that yields "", it reads
     * the whole eth0 address file, untrimmed. An exception at any step ends the method with
     * whatever macSerial holds, usually "".
     */
    private String getMac() {
        String str = "";
        String macSerial = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(streamReader);
            // The loop ends after the first line read or at end of stream.
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
            input.close();
            process.destroy();

            if ("".equals(macSerial)) {
                String macFile = "/sys/class/net/eth0/address";
                FileReader fileReader = new FileReader(macFile);
                char[] buffer = new char[4096];
                StringBuilder sb = new StringBuilder();
                int len = fileReader.read(buffer);
                // read returns -1 at end of file; each pass appends up to 4096 chars.
                while (len >= 0) {
                    sb.append(buffer, 0, len);
                    len = fileReader.read(buffer);
                }
                macSerial = sb.toString();
                fileReader.close();
            }
        } catch (Exception e) {
            error(e, "getMac");
        }
        return macSerial;
    }

    /**
     * The ILoggerOperation methods send errors and messages to AppLogger and warnings to the SDK
     * manager's logger.
     */
    @Override
    public void error(Throwable ex, String tag) {
        AppLogger.error(ex, tag);
    }

    @Override
    public void warn(String tag, String msg) {
        WingSdkManager.getInstance().getLogger().warn(tag, msg);
    }

    @Override
    public void log(String tag, Object msg) {
        AppLogger.log(tag, msg);
    }
}

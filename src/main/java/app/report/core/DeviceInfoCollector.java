package app.report.core;

import android.os.Build;

import app.model.DeviceBean;

/**
 * Holds the device description sent with every gateway request. The Build values are read at
 * creation; androidId needs a context and is filled in when the SDK initialises.
 */
public class DeviceInfoCollector {
    public static DeviceInfoCollector instance;

    public DeviceBean deviceInfo = new DeviceBean();

    public static synchronized DeviceInfoCollector getInstance() {
        if (instance == null) {
            instance = new DeviceInfoCollector();
        }
        return instance;
    }

    public DeviceInfoCollector() {
        deviceInfo.androidVersion = Build.VERSION.RELEASE;
        deviceInfo.manufacturer = Build.MANUFACTURER;
        deviceInfo.model = Build.MODEL;
        deviceInfo.brand = Build.BRAND;
    }
}

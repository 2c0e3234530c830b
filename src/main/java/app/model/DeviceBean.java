/*
 * Plain holder for device and phone identity strings, all public and mutable with no validation;
 * its only behaviour is toString.
 */
package app.model;

/**
 * 设备信息
 */
public class DeviceBean {

    /**
     * Android 系统版本
     */
    public String androidVersion;
    /**
     * 设备 制造商
     */
    public String manufacturer;
    /**
     * 设备 型号
     */
    public String model;
    /**
     * 品牌(小米等)
     */
    public String brand;
    /**
     * Android ID
     */
    public String androidId;
    /**
     * 设备ID(deviceId)
     */
    public String deviceId;
    /**
     * 用户唯一标识
     */
    public String imsi;
    /**
     * 电话号码
     */
    public String phoneNumber;


    @Override
    public String toString() {
        // Labels fields in snake_case (android_version, device_id, phone_number) rather than their
        // Java names, with a newline after each value; null fields print as null.
        final StringBuilder sb = new StringBuilder("DeviceBean{");
        sb.append("\nandroid_version='").append(androidVersion);
        sb.append('\n');
        sb.append(", manufacturer='").append(manufacturer);
        sb.append('\n');
        sb.append(", model='").append(model);
        sb.append('\n');
        sb.append(", brand='").append(brand);
        sb.append('\n');
        sb.append(", android_id='").append(androidId);
        sb.append('\n');
        sb.append(", device_id='").append(deviceId);
        sb.append('\n');
        sb.append(", imsi='").append(imsi);
        sb.append('\n');
        sb.append(", phone_number='").append(phoneNumber);
        sb.append('\n');
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Plain holder of device identifiers with public fields; in WingSdkManager.init only deviceId is
 * set, to the Android ID, and the other fields are left unset.
 */
package app.model;

public class DeviceParams {
    public String oaid;
    public String aaid;
    public String vaid;
    @Deprecated
    public String udid;
    public String deviceId;

    public DeviceParams() {
    }


    @Override
    public String toString() {
        // Each field goes on its own line, and an unset field prints as null; for example, the
        // third part reads ", VAid='null".
        final StringBuilder sb = new StringBuilder("DeviceParams{");
        sb.append("\nOAid='").append(oaid);
        sb.append('\n');
        sb.append(", AAid='").append(aaid);
        sb.append('\n');
        sb.append(", VAid='").append(vaid);
        sb.append('\n');
        sb.append(", Udid='").append(udid);
        sb.append('\n');
        sb.append(", DeviceId='").append(deviceId);
        sb.append('\n');
        sb.append('}');
        return sb.toString();
    }
}

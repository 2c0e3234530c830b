/*
 * Permission callback that sends a prepared START_APP action. The manager and the JSON payload are
 * fixed when the callback is built, and only allGranted passes the payload on to
 * GDTAction.logAction.
 */
package app.report.gdt.permission;

import com.qq.gdt.action.GDTAction;
import com.taldenor.data.report.gdt.GdtDmpManager;
import com.taldenor.normal.tools.permission.impl.IPermissionRequestCallback;

import org.json.JSONObject;

/**
 * Sends the prepared START_APP payload once READ_PHONE_STATE is granted; a refusal is only logged.
 */
public class StartAppPermissionCallback implements IPermissionRequestCallback {

    private final GdtDmpManager manager;
    private final JSONObject payload;

    public StartAppPermissionCallback(GdtDmpManager manager, JSONObject payload) {
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public void allGranted() {
        // The full payload text is logged through the manager before the action goes out, so the
        // log shows exactly what was sent.
        manager.log("AppActive", "Permission granted, START_APP : " + payload);
        GDTAction.logAction("START_APP", payload);
    }

    @Override
    public void refused(String refused) {
        manager.log("AppActive", "Permission refused : " + refused);
    }
}

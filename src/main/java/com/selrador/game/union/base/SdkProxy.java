/*
 * Thin forwarder that turns each of its calls into a call on the GameUnionManager captured when
 * the proxy is built. Method names differ from their targets, so go by the bodies: for example,
 * refresh calls notifyInitSuccess and submitJson calls authLogin.
 */
package com.selrador.game.union.base;

import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.model.code.GameUnionCode;

import org.json.JSONObject;

public class SdkProxy {
    private GameUnionManager config;
    private static SdkProxy instance;

    public static SdkProxy getInstance() {
        synchronized (SdkProxy.class) {
            if (null == instance) {
                instance = new SdkProxy();
            }

            return instance;
        }
    }

    /**
     * The constructor is public, so instances can also be made outside getInstance; each one
     * fetches GameUnionManager.getInstance() itself.
     */
    public SdkProxy() {
        if (config == null) {
            config = GameUnionManager.getInstance();
        }
    }

    public void submitCode(GameUnionCode sdkCode, String loggerMsg) {
        config.notifyResult(sdkCode, loggerMsg);
    }

    public void refresh() {
        config.notifyInitSuccess();
    }

    public void clearSession() {
        config.onLogout();
    }

    public void onDestroy() {
        config.submitGameInfo();
    }

    public void submitJson(JSONObject json) {
        config.authLogin(json);
    }

    public void submitPair(String orderId, String value) {
        config.onPayResult(orderId);
    }

    public void submitText(String text) {
        config.reportData(text);
    }

    public void setFlag(boolean flag) {
        config.notifyExist(flag);
    }

    public String getToken() {
        return config.getChannelInfo();
    }
}

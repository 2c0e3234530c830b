// Stand-in for the ByteDance AppLog SDK's GameReportHelper (not the real SDK; it is not on Maven
// Central). Only the members the SDK calls; every event is recorded in EVENTS.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    /** AppLog init and each event, as "<event>:<arguments joined by ','>". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onEventCreateGameRole(String roleId) {
        EVENTS.add("createGameRole:" + roleId);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        EVENTS.add("register:" + method + "," + isSuccess);
    }

    public static void onEventUpdateLevel(int level) {
        EVENTS.add("updateLevel:" + level);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        EVENTS.add("purchase:" + contentType + "," + contentName + "," + contentId + "," + contentNum + ","
                + paymentChannel + "," + currency + "," + isSuccess + "," + currencyAmount);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        EVENTS.add("login:" + method + "," + isSuccess);
    }
}

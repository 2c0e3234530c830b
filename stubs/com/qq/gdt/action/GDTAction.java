// Stand-in for the Tencent GDT action-reporting SDK's GDTAction (not the real SDK; it is not on
// Maven Central). Only the members the SDK calls; every call is recorded in ACTIONS.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    /** "init:<appId>", then each action as "<type>" or "<type> <json>". */
    public static final List<String> ACTIONS = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context, String appId, String secretKey) {
        ACTIONS.add("init:" + appId);
    }

    public static void logAction(String actionType) {
        ACTIONS.add(actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        ACTIONS.add(actionType + " " + params);
    }
}

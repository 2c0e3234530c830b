// Stand-in for the ByteDance AppLog SDK's AppLog (not the real SDK; it is not on Maven Central).
// Only the members the SDK calls; init is recorded in GameReportHelper.EVENTS.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static volatile boolean enableLog;
    public static volatile InitConfig config;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        GameReportHelper.EVENTS.add("init:" + initConfig.aid + "," + initConfig.channel);
    }
}

/*
 * Reports app events (purchase, register, completed order and app start) to the GDTAction SDK
 * through one shared instance. init must run first: it starts the SDK, sets the initialized flag
 * that every report method checks, reads the launcher activity name from manifest meta-data and,
 * if autoActive is still true, registers the lifecycle callbacks. Whenever that launcher activity
 * resumes, AppActive builds a START_APP payload from oldUser and outerActionId and sends it once
 * READ_PHONE_STATE is granted, or hands it to a permission callback otherwise.
 */
package com.taldenor.data.report.gdt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.report.gdt.permission.StartAppPermissionCallback;
import com.taldenor.normal.tools.logger.LoggerBase;

import com.taldenor.normal.tools.permission.PermissionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/*
广点通 DMP 数据上报
 */

public class GdtDmpManager {

    /**
     * Holds the shared instance created by getInstance; it keeps a reference to the lifecycle
     * callbacks registered on the Application.
     */
    @SuppressLint("StaticFieldLeak")
    public static GdtDmpManager instance;

    /**
     * Set only by init, right after GDTAction.init returns; Pay, Register, Order and AppActive
     * refuse to report while it is false.
     */
    public boolean initialized = false;

    /**
     * Compared with the resumed activity's canonical class name, so the "Launcher" meta-data must
     * hold the fully qualified class name to match.
     */
    public String launcherActivity;

    /**
     * Read only inside init, so changing it after init neither registers nor removes the lifecycle
     * callbacks.
     */
    public boolean autoActive = true;

    /**
     * Sent as audience_type in START_APP: true gives 1, false gives 0.
     */
    public boolean oldUser = false;

    /**
     * Added as outer_action_id to register, order and start-app payloads only when non-empty; it
     * is read at send time, so setting it late still affects later events.
     */
    public String outerActionId;

    public LoggerBase logger;

    /**
     * Builds the logger with logging enabled and the tag every log, warn and error call uses.
     */
    public GdtDmpManager() {
        if (logger == null) logger = new LoggerBase(
                true,
                "GdtDmpActionSdk"
        );
    }

    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls get the
     * same object. Every call, not just the first, takes the lock.
     */
    public static GdtDmpManager getInstance() {
        synchronized (GdtDmpManager.class) {
            if (instance == null)
                instance = new GdtDmpManager();
        }
        return instance;
    }

    /**
     * The stack trace is printed only when method is non-empty; with an empty method just the
     * bordered header appears.
     */
    public void error(Throwable e, String method) {
        LoggerBase logger = this.logger;
        if (logger.enabled) {
            Log.e(logger.tag, logger.topBorder);
            Log.e(logger.tag, logger.prefix + "\u3000Method:" + method);
            if (method != null && !method.equals("")) {
                Log.e(logger.tag, logger.divider);
                List<String> list = logger.toLines(e);
                for (int i = 0; i < list.size(); i++) {
                    Log.e(logger.tag, logger.prefix + "\u3000" + list.get(i));
                }
            }
            Log.e(logger.tag, logger.bottomBorder);
        }
    }

    /**
     * The body lines are printed only when the message converts to non-empty text, so calls such
     * as log("Register", "") print only the bordered method line.
     */
    public void log(String method, Object message) {
        LoggerBase logger = this.logger;
        if (logger.enabled) {
            Log.d(logger.tag, logger.topBorder);
            Log.d(logger.tag, logger.prefix + "\u3000Method:" + method);
            if (message != null && logger.toText(message) != null && !logger.toText(message).equals("")) {
                Log.d(logger.tag, logger.divider);
                List<String> list = logger.toLines(message);
                for (int i = 0; i < list.size(); i++) {
                    Log.d(logger.tag, logger.prefix + "\u3000" + list.get(i));
                }
            }
            Log.d(logger.tag, logger.bottomBorder);
        }
    }

    /**
     * Same bordered layout as log, at warning level, with the body skipped for null or empty
     * messages.
     */
    public void warn(String method, String message) {
        LoggerBase logger = this.logger;
        if (logger.enabled) {
            Log.w(logger.tag, logger.topBorder);
            Log.w(logger.tag, logger.prefix + "\u3000Method:" + method);
            if (message != null && !message.equals("")) {
                Log.w(logger.tag, logger.divider);
                List<String> list = logger.toLines(message);
                for (int i = 0; i < list.size(); i++) {
                    Log.w(logger.tag, logger.prefix + "\u3000" + list.get(i));
                }
            }
            Log.w(logger.tag, logger.bottomBorder);
        }
    }

    /**
     * 初始化 Sdk
     *
     * @param appId     Gdt App Id
     * @param secretKey Gdt Secret key
     */
    public void init(Application application, String appId, String secretKey) {
        // A second call only logs that setup is done, so the SDK is started and callbacks are
        // registered at most once per instance.
        try {
            if (initialized) {
                log("init", "初始化已完成");
            } else {
                application.getApplicationContext();
                GDTAction.init(application, appId, secretKey);
                // Set before the meta-data lookup, so a failure below still leaves the SDK counted
                // as initialized but skips registering the lifecycle callbacks.
                initialized = true;
                ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(
                        application.getPackageName(),
                        PackageManager.GET_META_DATA
                );
                if (applicationInfo != null) {
                    // With no meta-data bundle this dereference throws and the catch below logs
                    // it; a missing "Launcher" key leaves launcherActivity null, so no activity
                    // matches and START_APP is never sent automatically.
                    launcherActivity = applicationInfo.metaData.getString("Launcher");
                    log("init", "Launcher Activity : " + launcherActivity);
                }
                if (autoActive) {
                    application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
                }
            }
        } catch (Exception e) {
            error(e, "init");
        }
    }

    /**
     * 设置是否自动激活
     *
     * @param autoActive 是否自动激活
     */
    public void setAutoActive(boolean autoActive) {
        // Only has an effect when called before init.
        this.autoActive = autoActive;
    }

    /**
     * 设置老用户
     *
     * @param oldUser 老用户
     */
    public void setOldUser(boolean oldUser) {
        this.oldUser = oldUser;
    }

    /**
     * 设置 outer_action_id
     *
     * @param outerActionId outer_action_id
     */
    public void setOuterActionId(String outerActionId) {
        this.outerActionId = outerActionId;
    }

    /**
     * Pay for purchase
     *
     * @param value 充值金额
     */
    public void Pay(String value) {
        // The amount is stored as a string under "value", e.g. Pay("6") sends PURCHASE with
        // {"value":"6"}.
        log("Pay", "amount : " + value);
        try {
            if (initialized) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", value);
                GDTAction.logAction("PURCHASE", jsonObject);
            } else
                error(new Exception(), "初始化未完成");
        } catch (Exception e) {
            error(e, "Pay");
        }
    }

    public void Register() {
        log("Register", "");
        try {
            if (initialized) {
                // With an outer action id the event carries {"outer_action_id": id}; otherwise
                // REGISTER is sent with no parameters.
                if (outerActionId != null && !TextUtils.isEmpty(outerActionId)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("outer_action_id", outerActionId);
                    GDTAction.logAction("REGISTER", jsonObject);
                } else {
                    GDTAction.logAction("REGISTER");
                }
            } else
                error(new Exception(), "初始化未完成");
        } catch (Exception e) {
            error(e, "Register");
        }
    }

    public void Order() {
        log("Order", "");
        try {
            if (initialized) {
                // Same rule as Register, for the COMPLETE_ORDER event.
                if (outerActionId != null && !TextUtils.isEmpty(outerActionId)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("outer_action_id", outerActionId);
                    GDTAction.logAction("COMPLETE_ORDER", jsonObject);
                } else {
                    GDTAction.logAction("COMPLETE_ORDER");
                }
            } else
                error(new Exception(), "初始化未完成");
        } catch (Exception e) {
            error(e, "Order");
        }
    }

    /**
     * Only onActivityResumed acts, so START_APP is attempted every time the launcher activity
     * resumes, including on returning from the background, not just at first launch.
     */
    public Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            log("onActivityResumed", "activity : " + activity.getLocalClassName());
            log("onActivityResumed", "activity : " + activity.getClass().getCanonicalName());
            // Anonymous or local activity classes have no canonical name, and requireNonNull
            // throws for them instead of returning false.
            if (Objects.requireNonNull(activity.getClass().getCanonicalName()).equals(launcherActivity))
                AppActive(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    };

    /**
     * Example: oldUser true and outerActionId "a1" give
     * {"audience_type":1,"outer_action_id":"a1"}.
     */
    private void AppActive(Activity activity) {
        log("AppActive", "");
        try {
            if (initialized) {
                JSONObject jsonObject = new JSONObject();
                if (oldUser) {
                    jsonObject.put("audience_type", 1);
                } else {
                    jsonObject.put("audience_type", 0);
                }
                if (outerActionId != null && !TextUtils.isEmpty(outerActionId))
                    jsonObject.put("outer_action_id", outerActionId);
                log("AppActive", "Permission : " + PermissionUtils.getInstance().checkPermission(activity, Manifest.permission.READ_PHONE_STATE));
                // When the permission is missing, the payload and this manager go to
                // StartAppPermissionCallback, and what happens to START_APP is left to that
                // callback after the permission request.
                if (PermissionUtils.getInstance().checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                    GDTAction.logAction("START_APP", jsonObject);
                } else {
                    PermissionUtils.getInstance().requestPermission(
                            activity,
                            new StartAppPermissionCallback(
                                    this,
                                    jsonObject
                            ), Manifest.permission.READ_PHONE_STATE
                    );
                }
            } else
                error(new Exception(), "初始化未完成");
        } catch (Exception e) {
            error(e, "AppActive");
        }
    }


}

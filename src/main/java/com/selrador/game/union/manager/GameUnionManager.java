/*
 * Acts as the single entry point between a game and its channel login and payment plugins, keeping
 * the session state that every call checks. `init` validates the parameters, wraps the game's
 * callback, loads configuration and manifest meta-data, then fetches channel info from the server
 * and uses the returned channel id to set up `PluginUser` and `PluginPay`. `initialized` becomes
 * true only in `notifyInitSuccess`, and `loggedIn` only after `authLogin` has confirmed a login
 * with the server. Login, logout, role submission and payment run through `GameUnionApiClient`
 * first and then hand off to the plugins on the game activity's UI thread. Every failure reaches
 * the game through `notifyResult`. Activity lifecycle events are queued in `observerManager` and
 * are forwarded to registered channel observers only once initialization has completed.
 */
package com.selrador.game.union.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.taldenor.data.report.gdt.GdtDmpManager;
import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.selrador.game.union.base.callback.ApiResultHandler;
import com.selrador.game.union.base.recycle.Releasable;
import com.selrador.game.union.core.api.GameUnionApiClient;
import com.selrador.game.union.callback.CallbackRegistry;
import com.selrador.game.union.plugin.PluginUser;
import com.selrador.game.union.plugin.PluginPay;
import com.selrador.game.union.impl.sdk.ActivityHookListener;
import com.selrador.game.union.impl.sdk.IActivityLifecycleCallback;
import com.selrador.game.union.impl.sdk.IGameUnionSdkCallback;
import com.selrador.game.union.impl.sdk.SdkMarker;
import com.selrador.game.union.model.GameUnionOrderParams;
import com.selrador.game.union.model.GameUnionPayParams;
import com.selrador.game.union.model.GameUnionUserExtraData;
import com.selrador.game.union.model.SdkToken;
import com.selrador.game.union.model.code.GameUnionCode;
import com.selrador.game.union.model.keys.LogMetaKeys;
import com.selrador.game.union.model.sdk.GameUnionInitParams;
import com.selrador.game.union.util.DeviceInfo;
import com.selrador.game.union.util.Md5Util;
import com.taldenor.normal.tools.logger.LoggerBase;
import com.selrador.game.union.util.config.PluginConfig;
import com.selrador.sdk.WingSdk;
import com.selrador.sdk.impl.sdk.ISdkListener;
import com.selrador.sdk.manager.local.YybLocalAccountManager;
import com.selrador.sdk.model.code.Code;
import com.selrador.sdk.model.code.CodeMessage;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.model.sdk.GameRoleParams;
import com.selrador.sdk.model.sdk.InitParams;
import com.selrador.sdk.model.sdk.PayParams;
import com.selrador.sdk.model.sdk.UserParams;
import com.selrador.sdk.utils.AssetsUtils;
import com.selrador.sdk.utils.DeviceUtils;
import com.selrador.sdk.utils.NetWorkUtils;
import com.selrador.sdk.utils.RsaUtils;
import com.selrador.sdk.utils.SharedPreferencesUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class GameUnionManager implements SdkMarker, ILoggerOperation {

    /**
     * Tag shared by every `android.util.Log` call and by the `LoggerBase` instances created below.
     */
    public static String TAG = "WingGameUnion";
    private static GameUnionManager instance;
    /**
     * Channel id read from the `sdkChannelID` field of the channel-info response. It stays 0 until
     * that response arrives, and it is the value passed to `PluginUser` and `PluginPay` in
     * `initPlugin`.
     */
    private int sdkChannelId = 0;
    private IGameUnionSdkCallback callback;
    private GameUnionInitParams initParams;
    private Bundle metaData;
    /**
     * Fallback for `mergeChannel` when the developer config has no `MERGE_CHANNEL` entry.
     */
    private String defaultMergeChannel = "2";
    /**
     * Overwritten in `initSdk` from `DeviceInfo.getLogicChannel`. A null or empty result is
     * replaced by "0".
     */
    private String logicChannelId = "0";
    private String sdkUserId;
    private String orderId;
    private String channelInfo;
    private String appId;
    private boolean isCheckAccountPwd;
    /**
     * Copied into the `payCooperation` key of the pay extension in `pay`, so it must be set by
     * `initSdk` before any payment.
     */
    private String mergeChannel;
    /**
     * Server user id from the last successful `authLogin`. `pay` parses it with
     * `Integer.parseInt`, so it must stay numeric. The default "0" is what gets parsed if no login
     * has replaced it.
     */
    private String uid = "0";
    private SdkToken token;
    private ActivityLifeCallback lifeCallback;
    /**
     * Channel observers added through `setActivityCallback`. `ActivityLifeCallback` fans each
     * lifecycle event out to every entry here.
     */
    private List<ActivityHookListener> observers;
    /**
     * Holds the `Releasable` tasks built by `ActivityLifeCallback`. `dispatchAndClear` is only
     * called once `initialized` is true.
     */
    private CallbackRegistry observerManager = new CallbackRegistry();
    private LoggerBase logger;
    /**
     * Starts true, so `initLogger` keeps debug logging on when the manifest has no meta-data
     * bundle at all. If the bundle exists but lacks the key, `Bundle.getBoolean` turns it off.
     */
    private boolean debugLogEnabled = true;
    private boolean logApiEnabled = false;
    /**
     * Set to true only inside `notifyInitSuccess`. It is reset to false at the start of `init` and
     * whenever `notifyResult` reports `INIT_FAILED`.
     */
    private boolean initialized = false;
    /**
     * Set to true in `authLogin` after the server accepts the login, and back to false in
     * `onLogout` and at the start of `init`. `login`, `logout`, `switchLogin`, `pay` and
     * `submitGameRoleInfo` all branch on it.
     */
    private boolean loggedIn = false;

    {
        // Instance initializer that guarantees `observers` exists before `setActivityCallback` can
        // add to it.
        if (observers == null) {
            observers = new ArrayList<>();
        }
    }

    /**
     * 通过反射关闭 Android P 及以上的隐藏 API 警告弹窗
     */
    private void disableHiddenApiWarning() {
        logEvent("closeAndroidPDialog", "");
        // Each reflective step has its own try block, so a missing class or field in one step is
        // only logged and does not stop the other step.
        try {
            Class packageParser = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = packageParser.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            logError(e, "closeAndroidPDialog");
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // `currentActivityThread` is static, so it is invoked with a null receiver. Setting
            // `mHiddenApiWarningShown` to true on the returned instance marks the hidden-API
            // warning as already shown.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            logError(e, "closeAndroidPDialog");
        }


    }

    public static GameUnionManager getInstance() {
        // Lazy singleton, created under the class lock. Every caller shares the same session state
        // through this one instance.
        synchronized (GameUnionManager.class) {
            if (instance == null) {
                instance = new GameUnionManager();
            }
        }
        return instance;
    }

    /**
     * Runs after the channel-info response has set `sdkChannelId`. Both plugins are initialised
     * with that id, and a failure is logged without being reported to the game.
     */
    private void initPlugin() {
        try {
            PluginUser.getInstance().init(sdkChannelId);
            PluginPay.getInstance().init(sdkChannelId);
        } catch (Exception e) {
            logError(e, "initPlugin");
        }
    }

    /**
     * 通知游戏角色信息提交成功
     */
    public void submitGameInfo() {
        // Forwards to the game callback wrapped in `CallbackProxy`. If `init` never accepted its
        // parameters, `callback` is null and the resulting exception is only logged.
        try {
            callback.submitGameInfoSuccess();
        } catch (Exception e) {
            logError(e, "onSubmitGameInfoResult");
        }
    }

    /**
     * 切换账号调起
     */
    public void switchLogin() {
        try {
            // Only `loggedIn` is checked here. The switch itself runs in `PluginUser` on the game
            // activity's UI thread.
            if (loggedIn) {
                initParams.getGameActivity().runOnUiThread(() -> PluginUser.getInstance().switchLogin());
            } else {
                notifyResult(GameUnionCode.SWITCH_LOGIN_FAILED, "用户未登录");
            }
        } catch (Exception e) {
            logError(e, "switchLogin");
        }
    }

    public String getMergeChannel() {
        return mergeChannel;
    }

    public int getSdkChannelId() {
        return sdkChannelId;
    }

    public String getUuid() {
        // Depends on `initParams`, which is null until `initSdk` has run. The identifier comes
        // from `createUuid` and may be a stored random value instead of device ids.
        String uuid = createUuid(initParams.getGameActivity());
        logEvent("getUuid", "uuid:" + uuid);
        return uuid;
    }

    public boolean isLogApiEnabled() {
        return logApiEnabled;
    }

    public void login() {
        try {
            // Checks only `loggedIn`. A second call while a session is active is reported as
            // `LOGIN_FAILED` rather than starting a new login. A successful login comes back
            // through `authLogin`.
            if (loggedIn) {
                notifyResult(GameUnionCode.LOGIN_FAILED, "用户已登录");
            } else {
                initParams.getGameActivity().runOnUiThread(() -> PluginUser.getInstance().login());
            }
        } catch (Exception e) {
            logError(e, "login");
        }
    }

    public void logout() {
        try {
            // `logout` requires both initialization and an active login. The state itself is
            // cleared later in `onLogout`, when the plugin reports back.
            if (!initialized) {
                notifyResult(GameUnionCode.LOGOUT_FAILED, "初始化未完成");
            } else if (loggedIn) {
                initParams.getGameActivity().runOnUiThread(() -> PluginUser.getInstance().logout());
            } else {
                notifyResult(GameUnionCode.LOGOUT_FAILED, "用户未登录");
            }
        } catch (Exception e) {
            logError(e, "logout");
        }
    }

    public void notifyInitSuccess() {
        // The flag is set on the UI thread just before the game is told.
        // `CallbackProxy.initSuccess` then posts the game's own `initSuccess` to the UI thread
        // once more.
        initParams.getGameActivity().runOnUiThread(() -> {
            initialized = true;
            callback.initSuccess();
            Log.d(TAG, "Init End Time : " + System.currentTimeMillis());
        });
    }

    /**
     * 登出回调渠道SDK
     */
    public void onLogout() {
        logEvent("onLogout", "");
        try {
            // Clears the login and account-check flags before notifying the game. `token`, `uid`
            // and `sdkUserId` keep their last values until the next `authLogin` replaces them.
            loggedIn = false;
            isCheckAccountPwd = false;
            callback.logout();
        } catch (Exception e) {
            logError(e, "onLogout");
        }
    }

    public GameUnionInitParams getInitParams() {
        return initParams;
    }

    public LoggerBase getLogger() {
        // If `initLogger` was never called, this lazily creates a logger with debug output off.
        // Every `logEvent` and `logError` call goes through this method.
        if (logger == null) {
            logger = new LoggerBase(false, TAG);
        }
        return logger;
    }

    public String getDefaultMergeChannel() {
        return defaultMergeChannel;
    }

    /**
     * Only standard Activity lifecycle events reach `lifeCallback` automatically through this
     * registration. The extra hooks (new intent, activity result, restart, permissions,
     * configuration) have to be passed in through the `on...` methods of this class.
     */
    public void registerLifeCallback(Application application) {
        if (application != null) {
            try {
                lifeCallback = new ActivityLifeCallback();
                application.registerActivityLifecycleCallbacks(lifeCallback);
            } catch (Exception e) {
                logError(e, "setApplicationLifeCallback");
            }
        }
    }

    public void init(GameUnionInitParams params, IGameUnionSdkCallback callback) {

        Log.d(TAG, "Init Start Time : " + System.currentTimeMillis());

        try {

            // On invalid parameters, `checkInitParams` has already reported the reason to the raw
            // game callback, so only a log line is added here.
            if (checkInitParams(params, callback)) {

                // Both flags are reset so that a repeated `init` starts from a logged-out,
                // uninitialised state until the new initialization completes.
                loggedIn = false;

                initialized = false;

                // From here on, every result goes through `CallbackProxy` rather than straight to
                // the game's callback.
                this.callback = new CallbackProxy(callback);

                logEvent("initSdk", "Version:" + Build.VERSION.SDK_INT);

                // The hidden-API reflection is only attempted on Android P (API 28) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    disableHiddenApiWarning();
                }

                initSdk(params);

            } else {

                logEvent("initSdk", CodeMessage.INIT_PARAMS_NO_COMPLETE);

            }

        } catch (Exception e) {

            logError(e, "initSdk");

            this.callback.onErrorCallback(GameUnionCode.PERMISSION_DENIED, "error:" + e.getLocalizedMessage());

        }


    }

    /**
     * Checks, in order, for null parameters, a null activity, an empty app id and an empty login
     * key. It reports the first problem found as `INIT_FAILED` on the game's own callback, because
     * `this.callback` may not be set yet. It returns true only when every check passes.
     */
    private boolean checkInitParams(GameUnionInitParams params, IGameUnionSdkCallback callback) {

        boolean complete = false;

        try {

            if (params == null) {

                callback.onErrorCallback(GameUnionCode.INIT_FAILED, CodeMessage.INIT_FAILED_PARAMS);

            } else if (params.getGameActivity() == null) {

                callback.onErrorCallback(GameUnionCode.INIT_FAILED, CodeMessage.INIT_FAILED_ACTIVITY);

            } else if (params.getAppId() == null || TextUtils.isEmpty(params.getAppId())) {

                callback.onErrorCallback(GameUnionCode.INIT_FAILED, CodeMessage.INIT_FAILED_APPID);

            } else if (params.getLoginKey() == null || TextUtils.isEmpty(params.getLoginKey())) {

                callback.onErrorCallback(GameUnionCode.INIT_FAILED, CodeMessage.INIT_FAILED_LOGIN_KEY);

            } else {

                complete = true;

            }

        } catch (Exception e) {

            logError(e, "checkInitParams");

        }

        return complete;

    }

    /**
     * 支付结果回调渠道SDK
     */
    @Deprecated
    public void onPayResult(String orderId) {
        // Still called from `sdkPay`'s `payCallback` after the `WingSdk` payment path reports a
        // finished order.
        try {
            //通知游戏
            callback.payCallback(orderId);
        } catch (Exception e) {
            logError(e, "onPayResult");
        }
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserID() {
        return uid;
    }

    public String getSdkUserID() {
        return sdkUserId;
    }

    public SdkToken getTokenData() {
        return token;
    }

    /**
     * Registers a channel observer; the lifecycle hooks of the game activity are forwarded to it.
     */
    public void setActivityCallback(IActivityLifecycleCallback activityCallback) {
        // The observer is only called once initialization is done, and only for lifecycle events
        // of the game activity's class. See `ActivityLifeCallback`.
        observers.add(activityCallback);
    }

    /**
     * 游戏用户扩展数据提交接口
     */
    public void submitGameRoleInfo(GameUnionUserExtraData extraData) {
        try {
            // Requires initialization and an active login. The role data is first sent to the
            // server, then to the channel plugin.
            if (!initialized) {
                notifyResult(GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED, "初始化未完成");
            } else if (loggedIn) {
                // Overwrites any user id and name set by the game with the values from the
                // logged-in token.
                extraData.setUserId(token.getUserID());
                extraData.setUserName(token.getSdkUsername());
                GameUnionApiClient.getInstance().submitExtraData(extraData, new ApiResultHandler() {
                    @Override
                    public void onError(String error) {
                        notifyResult(GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED, error);
                    }

                    @Override
                    public void onResult(String result) {
                        // `PluginUser` gets the data only after the server accepted it. A server
                        // error is reported as `SUBMIT_GAME_ROLE_INFO_FAILED` and the plugin is
                        // not called.
                        initParams.getGameActivity().runOnUiThread(() -> PluginUser.getInstance().submitExtraData(extraData));
                    }
                });
            } else {
                notifyResult(GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED, "用户未登录");
            }
        } catch (Exception e) {
            logError(e, "submitGameRoleInfo");
        }
    }

    /**
     * 发起充值
     */
    public void pay(GameUnionPayParams payParams) {
        logEvent("pay", "GameUnionPayParams:" + payParams);
        try {
            if (!initialized) {
                notifyResult(GameUnionCode.PAY_FAILED, "初始化未完成");
            } else if (loggedIn) {
                // A non-numeric price throws `NumberFormatException`. The outer catch turns it
                // into a `PAY_FAILED` result.
                int price = Integer.parseInt(payParams.getPrice());
                GameUnionOrderParams params = new GameUnionOrderParams();
                params.setIsClientPay("1");
                params.setUid(Integer.parseInt(uid));
                params.setNums(payParams.getBuyNum());
                // Money and total are the price multiplied by 100. For example, price "6" with
                // buyNum 2 gives money 600 and total 1200.
                params.setMoney(price * 100);
                params.setTotal(price * payParams.getBuyNum() * 100);
                params.setGameOrder(payParams.getOrderID());
                params.setProductID(payParams.getProductID());
                params.setProductName(payParams.getProductName());
                params.setRoleID(payParams.getRoleID());
                params.setRoleName(payParams.getRoleName());
                params.setRoleLevel(payParams.getRoleLevel());
                params.setServerID(payParams.getServerID());
                params.setServerName(payParams.getServerName());
                params.setNotifyUrl(payParams.getPayNotifyUrl());
                params.setExtension(payParams.getExtension());
                // The server order is created first. The channel payment starts only from this
                // handler, after the server returns an order id and sign.
                GameUnionApiClient.getInstance().createOrder(params, new ApiResultHandler() {
                    @Override
                    public void onError(String error) {
                        notifyResult(GameUnionCode.PAY_FAILED, error);
                    }

                    @Override
                    public void onResult(String result) {
                        logEvent("getOrderId", "s:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // `optString` yields an empty string for a missing key, so a response
                            // without `orderID` still continues with an empty order id.
                            orderId = jsonObject.optString("orderID");
                            String extension = jsonObject.optString("extension");
                            String sign = jsonObject.optString("sign");
                            payParams.setOrderID(orderId);
                            payParams.setExtension(extension);
                            payParams.setSign(sign);
                            // Saving the local account happens on every order response, before the
                            // payment route is chosen. It returns early when the token has no
                            // switch-login info.
                            saveLocalAccount(token);
                            int payCooperation = 0;
                            String appId = null;
                            String cpLoginKey = null;
                            // The extension is parsed only when it is non-empty, is not the
                            // literal "null" and contains "{". Otherwise `payCooperation` stays 0
                            // and `appId` and `cpLoginKey` stay null.
                            if (!TextUtils.isEmpty(payParams.getExtension())) {
                                boolean contains = payParams.getExtension().contains("{");
                                boolean equalsIgnoreCase = "null".equalsIgnoreCase(payParams.getExtension());
                                if (!equalsIgnoreCase && contains) {
                                    JSONObject extensionJson = new JSONObject(payParams.getExtension());
                                    payCooperation = extensionJson.optInt("payCooperation", 0);
                                    appId = extensionJson.optString("appid");
                                    cpLoginKey = extensionJson.optString("cpLoginKey");
                                    // The user name falls back to the SDK user id when the token
                                    // has no SDK user name.
                                    if (TextUtils.isEmpty(token.getSdkUsername())) {
                                        extensionJson.put("userName", token.getSdkUserID());
                                    } else {
                                        extensionJson.put("userName", token.getSdkUsername());
                                    }
                                    // The numeric `payCooperation` read above only chooses the
                                    // route. The value sent on is replaced by `mergeChannel`, for
                                    // example "2" when no developer config overrides it.
                                    extensionJson.put("payCooperation", mergeChannel);
                                    payParams.setExtension(extensionJson.toString());
                                }
                            }
                            GdtDmpManager.getInstance().Order();
                            // Route choice: a positive `payCooperation` in the server extension
                            // always goes through `sdkPay`. Otherwise, when the channel requires
                            // the account check, `sdkPay` is used if an app id or login key came
                            // back. In every other case, `PluginPay` handles the payment.
                            if (payCooperation > 0) {
                                sdkPay(appId, cpLoginKey, payParams);
                            } else {
                                logEvent("getOrderId", "isCheckAccountPwd:" + isCheckAccountPwd);
                                if (isCheckAccountPwd) {
                                    // On this route, the forwarded extension is rebuilt with only
                                    // `userName` and `payCooperation`. Every other key the server
                                    // returned is dropped.
                                    JSONObject extensionJson = new JSONObject();
                                    if (TextUtils.isEmpty(token.getSdkUsername())) {
                                        extensionJson.put("userName", token.getSdkUserID());
                                    } else {
                                        extensionJson.put("userName", token.getSdkUsername());
                                    }
                                    extensionJson.put("payCooperation", mergeChannel);
                                    payParams.setExtension(extensionJson.toString());
                                    if (!TextUtils.isEmpty(appId) || !TextUtils.isEmpty(cpLoginKey)) {
                                        sdkPay(appId, cpLoginKey, payParams);
                                    } else {
                                        initParams.getGameActivity().runOnUiThread(() -> {
                                            PluginPay.getInstance().pay(payParams);
                                        });
                                    }
                                } else {
                                    // The plugin payment is started on the game activity's UI
                                    // thread, with the order id, extension and sign taken from the
                                    // server response.
                                    initParams.getGameActivity().runOnUiThread(() -> PluginPay.getInstance().pay(payParams));
                                }
                            }
                        } catch (Exception e) {
                            logError(e, "getOrderId");
                            notifyResult(GameUnionCode.PAY_FAILED, e.getLocalizedMessage());
                        }
                    }
                });
            } else {
                notifyResult(GameUnionCode.PAY_FAILED, "用户未登录");
            }
        } catch (Exception e) {
            logError(e, "pay");
            notifyResult(GameUnionCode.PAY_FAILED, e.getLocalizedMessage());
        }
    }

    public void exit() {
        try {
            // Channels whose plugin implements "exit" handle the exit themselves. Otherwise this
            // class shows a confirmation dialog.
            if (PluginUser.getInstance().isSupportMethod("exit")) {
                initParams.getGameActivity().runOnUiThread(() -> PluginUser.getInstance().exit());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(initParams.getGameActivity());
                builder.setTitle("退出确认");
                builder.setMessage("现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // The positive button has an empty handler, so choosing it only closes the dialog
                // and the game keeps running.
                builder.setPositiveButton("好吧", (dialog, which) -> {
                });
                builder.setNeutralButton("一会再玩", (dialog, which) -> {
                    // The neutral button finishes the game activity and then ends the process with
                    // `System.exit(0)`.
                    initParams.getGameActivity().finish();
                    System.exit(0);
                });
                builder.show();
            }
        } catch (Exception e) {
            logError(e, "exit");
        }
    }

    /**
     * This and the following four methods are for the game to call from its own Activity
     * overrides. Each one posts the event to that activity's UI thread, and the event is dropped
     * if `registerLifeCallback` was never called.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        logEvent("onNewIntent", "");
        try {
            activity.runOnUiThread(() -> {
                if (lifeCallback != null) {
                    lifeCallback.onNewIntent(activity, intent);
                }
            });
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        logEvent("onActivityForResult", "");
        try {
            activity.runOnUiThread(() -> {
                if (lifeCallback != null) {
                    lifeCallback.onActivityResult(activity, requestCode, resultCode, data);
                }
            });
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    public void onRestart(Activity activity) {
        logEvent("onRestart", "");
        try {
            activity.runOnUiThread(() -> {
                if (lifeCallback != null) {
                    lifeCallback.onRestart(activity);
                }
            });
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        logEvent("onRestart", "");
        try {
            activity.runOnUiThread(() -> {
                if (lifeCallback != null) {
                    lifeCallback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            });
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        logEvent("onRestart", "");
        try {
            activity.runOnUiThread(() -> {
                if (lifeCallback != null) {
                    lifeCallback.onConfigurationChanged(activity, newConfig);
                }
            });
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    /**
     * Opens a separate `WingSdk` session using the app id and login key from the order extension.
     * The payment only starts from this listener's `initSuccess`, so it waits for that init to
     * finish.
     */
    private void sdkPay(String appId, String cpLoginKey, GameUnionPayParams payParams) {
        logEvent("sdkPay", "GameUnionPayParams:" + payParams);
        try {
            InitParams param = new InitParams();
            param.setGameActivity(initParams.getGameActivity());
            param.setAppId(appId);
            param.setLoginKey(cpLoginKey);
            // This listener replaces the channel's one inside WingSdk, so it also forwards the
            // non-pay results the way Channel_DefaultSdk does.
            WingSdk.getInstance().init(param, new ISdkListener() {
                @Override
                public void initSuccess() {
                    // Builds `WingSdk` pay parameters from the game's pay request. The `cpOrder`
                    // is the server order id written into `payParams` after `createOrder`.
                    PayParams params = new PayParams();
                    params.setServerId(payParams.getServerID());
                    params.setServerName(payParams.getServerName());
                    params.setRoleID(payParams.getRoleID());
                    params.setRoleLevel(String.valueOf(payParams.getRoleLevel()));
                    params.setRoleName(payParams.getRoleName());
                    params.setProductId(payParams.getProductID());
                    params.setProductName(payParams.getProductName());
                    params.setCpOrder(payParams.getOrderID());
                    // Unlike the cent amounts in `pay`, the price here is the unscaled price
                    // multiplied by the quantity. For example, "6" with buyNum 2 gives "12". A
                    // non-numeric price throws inside this listener.
                    params.setPrice(String.valueOf(Integer.parseInt(payParams.getPrice()) * payParams.getBuyNum()));
                    WingSdk.getInstance().pay(params);
                }

                @Override
                public void loginSuccess(UserParams userParams) {
                    try {
                        // Wraps the `WingSdk` user extension in a
                        // `{"state":{"code":"1","msg":""},"data":...}` envelope so that
                        // `authLogin` can validate it with the server.
                        JSONObject state = new JSONObject();
                        state.put("code", "1");
                        state.put("msg", "");
                        JSONObject result = new JSONObject();
                        result.put("state", state);
                        result.put("data", new JSONObject(userParams.getExtension()));
                        authLogin(result);
                    } catch (Exception e) {
                        logError(e, "sdkPay loginSuccess");
                    }
                }

                @Override
                public void submitGameInfoSuccess(GameRoleParams gameRoleParams) {
                    submitGameInfo();
                }

                @Override
                public void logout() {
                    onLogout();
                }

                @Override
                public void payCallback(String orderId) {
                    // Reports the finished order to the game, then has the server check it through
                    // `reportData`.
                    onPayResult(orderId);
                    reportData(orderId);
                }

                @Override
                public void onErrorCallback(Code code, String message) {
                    // Every `WingSdk` error code on this route is reported to the game as
                    // `PAY_FAILED`, with the original message.
                    notifyResult(GameUnionCode.PAY_FAILED, message);
                }

                @Override
                public void onExist(boolean requestExit) {
                    notifyExist(requestExit);
                }
            });
        } catch (Exception e) {
            logError(e, "sdkPay");
        }
    }

    /**
     * Stores the parameters, reads configuration and manifest meta-data, then requests channel
     * info. The plugins are only set up when that asynchronous response arrives, so `initSdk`
     * returning does not mean initialization is complete.
     */
    private void initSdk(GameUnionInitParams params) {
        try {
            initParams = params;
            // Both config files are loaded before `mergeChannel` is read from the developer config
            // below.
            PluginConfig.getInstance().loadPluginConfig(initParams.getGameActivity());
            PluginConfig.getInstance().loadDeveloperConfig(initParams.getGameActivity());
            PackageManager pm = initParams.getGameActivity().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(initParams.getGameActivity().getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // `metaData` stays null when the manifest has no meta-data. In that case
                // `logApiEnabled` keeps its false default.
                metaData = appInfo.metaData;
            }
            logEvent("initSdk", "metaData:" + metaData);
            if (metaData != null) {
                logApiEnabled = metaData.getBoolean(LogMetaKeys.LOG_API_KEY);
                logEvent("initSdk", "IsLogApi:" + logApiEnabled);
            }
            // `mergeChannel` starts from the default and is overwritten only when the developer
            // config contains `MERGE_CHANNEL`.
            mergeChannel = defaultMergeChannel;
            if (PluginConfig.getInstance().getDeveloperConfig() != null &&
                    PluginConfig.getInstance().getDeveloperConfig().containsKey("MERGE_CHANNEL")) {
                mergeChannel = PluginConfig.getInstance().getDeveloperConfig().get("MERGE_CHANNEL");
            }
            logEvent("initSdk", "mergeChannel:" + mergeChannel);
            //初始化逻辑渠道id
            logicChannelId = DeviceInfo.getInstance().getLogicChannel(initParams.getGameActivity(), "u8channel");
            if (logicChannelId == null || TextUtils.isEmpty(logicChannelId)) {
                logicChannelId = "0";
            }
            logEvent("initSdk", "logicChannelID:" + logicChannelId);
            // The network helper gets the application context before any `GameUnionApiClient`
            // request is made.
            NetWorkUtils.getInstance().initContext(initParams.getGameActivity().getApplicationContext());
            // A failed request is reported directly on the callback, without clearing
            // `initialized`.
            GameUnionApiClient.getInstance().fetchChannelInfo(new ApiResultHandler() {
                @Override
                public void onError(String error) {
                    logEvent("getChannelInfo", "onFailed:" + error);
                    callback.onErrorCallback(GameUnionCode.INIT_FAILED, "onFailed:" + error);
                }

                @Override
                public void onResult(String result) {
                    logEvent("getChannelInfo", "onSuccess:" + result);
                    try {
                        channelInfo = result;
                        JSONObject channelInfoJson = new JSONObject(result);
                        // `isCheckAccountPwd` is read only when `sdkChannelID` is present. If that
                        // field exists but `isCheckAccountPwd` is missing, `getInt` throws and
                        // initialization is reported as `INIT_FAILED`.
                        if (channelInfoJson.has("sdkChannelID")) {
                            sdkChannelId = channelInfoJson.getInt("sdkChannelID");
                            isCheckAccountPwd = channelInfoJson.getInt("isCheckAccountPwd") == 1;
                        }
                        // The response must carry an `extension` string containing a JSON object.
                        // Otherwise the catch reports `INIT_FAILED` and `initPlugin` is not
                        // reached. `appId` is later used by `saveLocalAccount`.
                        JSONObject extensionObject = new JSONObject(channelInfoJson.getString("extension"));
                        if (extensionObject.has("appid")) {
                            appId = extensionObject.getString("appid");
                        }
                        logEvent("getChannelInfo", "sdkChannelID:" + sdkChannelId + "\nisCheckAccountPwd:" + isCheckAccountPwd);
                        initPlugin();
                    } catch (Exception e) {
                        logError(e, "getChannelInfo");
                        notifyResult(GameUnionCode.INIT_FAILED, "onFailed:" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            logError(e, "initSdk");
        }
    }

    public void initLogger(Application application) {
        // Reads the logger debug flag from the application manifest and replaces any logger that
        // `getLogger` already created. It can be called before `init`, since it only needs the
        // Application.
        Log.d(TAG, "initLogger Debug : " + debugLogEnabled);
        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Log.d(TAG, "data:" + data);
            if (data != null) {
                debugLogEnabled = data.getBoolean(LogMetaKeys.GUNION_LOGGER_DEBUG);
            }
            logger = new LoggerBase(debugLogEnabled, TAG);
        } catch (Exception e) {
            logError(e, "initLogger");
        }
    }

    /**
     * Below Android Q, the id is "androidId-deviceId" when both values are non-empty. Otherwise it
     * is an MD5 of the current time plus a random int, stored under "imeiCode" in shared
     * preferences and reused on later calls.
     */
    private String createUuid(Context ctx) {
        String androidId = null;
        String deviceId = null;
        // On Q and later, both ids stay null, so the stored random value is always used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            androidId = DeviceUtils.getInstance().getAndroidId(ctx);
            deviceId = DeviceUtils.getInstance().getDeviceID(ctx);
        }

        logEvent("createUUID", "Android ID : " + androidId + "\nDevice Id : " + deviceId);

        if (androidId == null || deviceId == null || TextUtils.isEmpty(androidId) || TextUtils.isEmpty(deviceId)) {
            String imeicode = (String) SharedPreferencesUtils.getParam(ctx, "imeiCode", "");
            if (TextUtils.isEmpty(imeicode)) {
                // The value is generated only when nothing is stored yet, so it stays the same for
                // the app's stored preferences across calls.
                imeicode = Md5Util.md5(System.currentTimeMillis() + new Random().nextInt() + "");
                SharedPreferencesUtils.setParam(ctx, "imeiCode", imeicode);
            }
            return imeicode;
        } else {
            // For example, androidId "abc" and deviceId "123" give "abc-123".
            return androidId + "-" + deviceId;
        }
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports failures of every kind to the game through `onErrorCallback`.
     */
    public void notifyResult(GameUnionCode code, String msg) {
        logEvent("onResult", "code:" + code + "\nmsg:" + msg);
        try {
            // Only `INIT_FAILED` changes state here, by dropping `initialized` back to false.
            if (code == GameUnionCode.INIT_FAILED) {
                initialized = false;
            }
            callback.onErrorCallback(code, msg);
        } catch (Exception e) {
            logError(e, "onResult");
        }
    }

    /**
     * Sends the login payload to the server. On success it builds an `SdkToken` from the response
     * and marks the session as logged in. On failure it reports `LOGIN_FAILED` and shows a toast.
     */
    public void authLogin(JSONObject result) {
        GameUnionApiClient.getInstance().checkLogin(result, new ApiResultHandler() {
            @Override
            public void onError(String error) {
                logEvent("onLoginResult", "onFailed:" + error);
                notifyResult(GameUnionCode.LOGIN_FAILED, error);
                showToast(initParams.getGameActivity(), "登录失败! Error:" + error);
            }

            @Override
            public void onResult(String result) {
                logEvent("onLoginResult", "onSuccess:" + result);
                try {
                    SdkToken token = new SdkToken();
                    JSONObject loginObject = new JSONObject(result);
                    // `getString` throws if any of these keys is missing, so every field is
                    // required. A partial response becomes `LOGIN_FAILED`, and `loggedIn` stays
                    // unchanged.
                    token.setUserID(loginObject.getString("userID"));
                    token.setSdkUserID(loginObject.getString("sdkUserID"));
                    token.setUsername(loginObject.getString("username"));
                    token.setSdkUsername(loginObject.getString("sdkUserName"));
                    token.setToken_bg(loginObject.getString("token"));
                    token.setExtension(loginObject.getString("extension"));
                    token.setGameUrl(loginObject.getString("playUrl"));
                    token.setSwitchLoginInfo(loginObject.getString("yybInfo"));
                    sdkUserId = token.getSdkUserID();
                    uid = token.getUserID();
                    GameUnionManager.this.token = token;
                    // `loggedIn` and the token are set before the game callback runs, so calls
                    // made from inside `loginSuccess` see an active session.
                    loggedIn = true;
                    callback.loginSuccess(token);
                    // The local account is saved after the game has been told about the login. A
                    // failure there is only logged.
                    saveLocalAccount(GameUnionManager.this.token);
                    showToast(initParams.getGameActivity(), "登录成功!");
                } catch (Exception e) {
                    logError(e, "authLogin");
                    notifyResult(GameUnionCode.LOGIN_FAILED, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Asks the server to check a finished order. Both outcomes are only logged, and the game gets
     * nothing from this call.
     */
    public void reportData(String data) {
        GameUnionApiClient.getInstance().checkPay(data, new ApiResultHandler() {
            @Override
            public void onError(String error) {
                logEvent("onFailed", "s:" + error);
            }

            @Override
            public void onResult(String result) {
                logEvent("onSuccess", "s:" + result);
            }
        });
    }

    public void notifyExist(boolean requestExit) {
        // Passes exit results straight to the game callback. Before `init`, `callback` is null.
        callback.onExist(requestExit);
    }

    /**
     * Decodes the switch-login info in the token and stores the user name and password it contains
     * as an auto-login entry in `YybLocalAccountManager`. Every failure or unexpected shape either
     * returns quietly or is logged.
     */
    private void saveLocalAccount(SdkToken token) {
        try {
            String info = token.getSwitchLoginInfo();
            logEvent("getUserInfo", "info:" + info);
            // A token without switch-login info stores nothing.
            if (info == null || TextUtils.isEmpty(info)) {
                return;
            }
            // The info is decrypted with an RSA public key loaded from the API key in assets, and
            // the result is then Base64-decoded.
            PublicKey publicKey = RsaUtils.getInstance().loadPublicKey(AssetsUtils.getInstance().getApiSecretKey(initParams.getGameActivity()));
            byte[] pubDecrypt = RsaUtils.getInstance().decryptByPublicKey(info.getBytes(), publicKey);
            String result = new String(Base64.decode(new String(pubDecrypt), Base64.DEFAULT));
            logEvent("getUserInfo", "result length:" + result.length());
            // Only text that starts with "{" and ends with "}" is treated as account JSON.
            // Anything else is skipped without an error.
            if (!result.startsWith("{") || !result.endsWith("}")) {
                return;
            }
            JSONObject accountJson = new JSONObject(result);
            String username = accountJson.getString("user");
            String password = accountJson.getString("pwd");
            // Both the user name and the password must be non-empty for an entry to be written.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                return;
            }
            LocalUserBean userBean = new LocalUserBean();
            userBean.setUsername(username);
            userBean.setPassword(password);
            userBean.setLoginTime(System.currentTimeMillis());
            // The entry is saved with the current time and auto-login turned on.
            userBean.setAutoLogin(true);
            InitParams params = new InitParams();
            // `appId` is the one from the channel-info extension. It stays null if that response
            // had no "appid", and the manager is initialised with it before insertion.
            params.setAppId(appId);
            params.setGameActivity(initParams.getGameActivity());
            YybLocalAccountManager.getInstance().init(params);
            YybLocalAccountManager.getInstance().insertData(userBean);
        } catch (Exception e) {
            logError(e, "getUserInfo");
        }
    }

    public void logEvent(String tag, Object msg) {
        // Both log helpers go through `getLogger`, so they work even before `initLogger` has been
        // called.
        getLogger().logInfo(tag, msg);
    }

    public void logError(Throwable throwable, String tag) {
        getLogger().logError(throwable, tag);
    }

    /**
     * Receives lifecycle events, both from the Application registration and from the manual hooks.
     * Each handler wraps the forwarding work in a `Releasable` and registers it with
     * `observerManager`. `dispatchAndClear` is called only when `initialized` is true, so events
     * registered earlier stay with `observerManager` until an event arrives after initialization.
     */
    private class ActivityLifeCallback implements ActivityHookListener {

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            logEvent("Player-Game-Union-LifeCallback", "onNewIntent ,activity:" + activity);
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onNewIntent-Observer");
                    // Forwarding happens only when the event's activity has the same local class
                    // name as the game activity. Events from any other activity reach no observer.
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (ActivityHookListener hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onNewIntent-Observer->Callback To Channel");
                            hookListener.onNewIntent(activity, intent);
                        }
                    }
                }
            });
            // Before initialization, this event stays registered and is not dispatched here.
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            logEvent("Player-Game-Union-LifeCallback", "onActivityCreated ,activity:" + activity);
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onActivityCreated-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        // `observers` holds `ActivityHookListener` entries, so they can be
                        // iterated as `Application.ActivityLifecycleCallbacks` for the standard
                        // events.
                        for (Application.ActivityLifecycleCallbacks hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onActivityCreated-Observer->Callback To Channel");
                            hookListener.onActivityCreated(activity, savedInstanceState);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            logEvent("Player-Game-Union-LifeCallback", "onActivityDestroyed ,activity:" + activity);
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onActivityDestroyed-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (Application.ActivityLifecycleCallbacks hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onActivityDestroyed-Observer->Callback To Channel");
                            hookListener.onActivityDestroyed(activity);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            logEvent("Player-Game-Union-LifeCallback", "onActivityPaused ,activity:" + activity);
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onActivityPaused-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (Application.ActivityLifecycleCallbacks hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onActivityPaused-Observer->Callback To Channel");
                            hookListener.onActivityPaused(activity);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            logEvent("Player-Game-Union-LifeCallback", "onActivityResumed ,activity:" + activity);
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onActivityResumed-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (Application.ActivityLifecycleCallbacks hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onActivityResumed-Observer->Callback To Channel");
                            hookListener.onActivityResumed(activity);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            logEvent("Player-Game-Union-LifeCallback", "onActivitySaveInstanceState ,activity:" + activity);
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onActivitySaveInstanceState-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (Application.ActivityLifecycleCallbacks hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onActivitySaveInstanceState-Observer->Callback To Channel");
                            hookListener.onActivitySaveInstanceState(activity, outState);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            logEvent("Player-Game-Union-LifeCallback", "onActivityStarted ,activity:" + activity);
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onActivityStarted-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (Application.ActivityLifecycleCallbacks hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onActivityStarted-Observer->Callback To Channel");
                            hookListener.onActivityStarted(activity);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            logEvent("Player-Game-Union-LifeCallback", "onActivityStopped ,activity:" + activity);
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onActivityStopped-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (Application.ActivityLifecycleCallbacks hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onActivityStopped-Observer->Callback To Channel");
                            hookListener.onActivityStopped(activity);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            logEvent("Player-Game-Union-LifeCallback", "onActivityResult ,activity:" + activity);
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onActivityResult-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (ActivityHookListener hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onActivityResult-Observer->Callback To Channel");
                            hookListener.onActivityResult(activity, requestCode, resultCode, data);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onRestart(Activity activity) {
            logEvent("Player-Game-Union-LifeCallback", "onRestart");
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onRestart-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (ActivityHookListener hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onRestart-Observer->Callback To Channel");
                            hookListener.onRestart(activity);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
            // Unlike the other handlers, this one logs only when the queued task runs, not when
            // the event is received.
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onRequestPermissionsResult-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (ActivityHookListener hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onRequestPermissionsResult-Observer->Callback To Channel");
                            hookListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            observerManager.register(new Releasable() {
                @Override
                public void release() {
                    logEvent("Player-Game-Union-LifeCallback", "onConfigurationChanged-Observer");
                    if (observers != null && initParams != null && initParams.getGameActivity() != null &&
                            initParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName())) {
                        for (ActivityHookListener hookListener : observers) {
                            logEvent("Player-Game-Union-LifeCallback", "onConfigurationChanged-Observer->Callback To Channel");
                            hookListener.onConfigurationChanged(activity, newConfig);
                        }
                    }
                }
            });
            if (initialized) {
                observerManager.dispatchAndClear();
            }
        }
    }

    /**
     * Wraps the game's callback. Every method passes straight through on the calling thread,
     * except `initSuccess`, which is posted to the game activity's UI thread.
     */
    private class CallbackProxy implements IGameUnionSdkCallback {

        private IGameUnionSdkCallback callback;

        CallbackProxy(IGameUnionSdkCallback callback) {
            this.callback = callback;
        }

        @Override
        public void initSuccess() {
            logEvent("initSuccess", "isLogin:" + loggedIn);
            // `initParams` must already be set, which holds because `initSdk` assigns it before
            // any initialization can succeed.
            initParams.getGameActivity().runOnUiThread(() -> callback.initSuccess());
        }

        @Override
        public void loginSuccess(SdkToken token) {
            callback.loginSuccess(token);
        }

        @Override
        public void logout() {
            callback.logout();
        }

        @Override
        public void onErrorCallback(GameUnionCode code, String msg) {
            callback.onErrorCallback(code, msg);
        }

        @Override
        public void onExist(boolean isExit) {
            callback.onExist(isExit);
        }

        @Override
        public void payCallback(String result) {
            callback.payCallback(result);
        }

        @Override
        public void submitGameInfoSuccess() {
            callback.submitGameInfoSuccess();
        }
    }

}

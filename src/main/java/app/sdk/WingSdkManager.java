/*
 * Singleton between the game and the SDK pages. initApplication sets up logging and the two
 * trackers once per process. init checks InitParams, wraps the game's listener, gathers device
 * data and opens the account DAOs, then posts InitTask to the main looper; InitTask requests
 * permissions, reports a first install and sets initialized. login, logout, exitSdk, pay and
 * switchAccount only check state and open a page in WingActivity through startView. logout, pay
 * and submitGameInfo need a non-empty uuid in currentUser, and login refuses until InitTask has
 * run after the latest init.
 */
package app.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.floatwindow.FloatWindowManager;
import app.localcache.LocalCacheManager;
import app.logging.AppLogger;
import app.model.DeviceParams;
import app.model.DeviceBean;
import app.model.InstallAppInfo;
import app.report.callback.StatusListener;
import app.report.core.DeviceInfoCollector;
import app.user.db.ShareUserDao;
import app.user.db.UserDao;
import app.user.db.YsdkUserDao;
import app.view.PageType;
import app.view.ViewOperation;
import app.wing.sdk.core.SdkLogger;

import com.google.gson.Gson;
import com.selrador.game.union.base.callback.ApiCallback;
import com.selrador.game.union.util.DeviceInfo;
import com.selrador.sdk.impl.sdk.ISdkListener;
import com.selrador.sdk.manager.local.YybLocalAccountManager;
import com.selrador.sdk.model.CurrentUserBean;
import com.selrador.sdk.model.CustomerInfo;
import com.selrador.sdk.model.code.Code;
import com.selrador.sdk.model.code.CodeMessage;
import com.selrador.sdk.model.local.LocalUserBean;
import com.selrador.sdk.model.pay.WingPayParams;
import com.selrador.sdk.model.sdk.GameRoleParams;
import com.selrador.sdk.model.sdk.InitParams;
import com.selrador.sdk.model.sdk.PayParams;
import com.selrador.sdk.model.sdk.UserParams;
import com.selrador.sdk.ui.WingActivity;
import com.selrador.sdk.utils.DeviceUtils;
import com.selrador.sdk.utils.NetWorkUtils;
import com.selrador.sdk.utils.SharedPreferencesUtils;
import com.taldenor.data.report.gdt.GdtDmpManager;
import com.taldenor.data.report.tt.TtAppLogManager;
import com.taldenor.normal.tools.logger.LoggerBase;
import com.taldenor.normal.tools.logger.impl.ILoggerOperation;
import com.taldenor.normal.tools.permission.PermissionUtils;
import com.taldenor.normal.tools.permission.impl.IPermissionRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sdk.api.SdkApiClient;

/**
 * Wing SDK 管理类：WingSdk 的每个调用都落到这里。
 * 保存初始化参数、当前用户、本地账号数据库和包装后的回调；页面都由 WingActivity 显示。
 */
public class WingSdkManager implements ILoggerOperation {

    /**
     * Created lazily by getInstance under the class lock; it is public, so other code can also
     * read or replace it directly.
     */
    public static WingSdkManager instance;

    /**
     * 初始化参数，init 通过检查后才赋值；之后的每个请求都要用到
     */
    public InitParams initParams;

    /**
     * 游戏的回调外面包了一层（见 wrapListener），页面直接调用它
     */
    public ISdkListener sdkListener;

    /**
     * 当前用户；uuid 不为空才算已登录，注销时换成空的 bean，所以从不为 null
     */
    public CurrentUserBean currentUser = new CurrentUserBean();

    /**
     * 本地账号 / 应用宝导入账号 数据库
     */
    public UserDao localUserDao;
    public YsdkUserDao ysdkUserDao;

    /**
     * Built fresh on every init. Only deviceId is filled, with the Android ID; oaid, aaid, vaid
     * and udid stay null here.
     */
    public DeviceParams onlySignInfo;
    /**
     * Manufacturer and model joined by one space, refreshed on every init.
     */
    public String modelInfo;
    public CustomerInfo customerInfo = new CustomerInfo();
    /**
     * 是否模拟器（init 时按 Build 的指纹、型号、硬件判断）；模拟器上不允许注册
     */
    public boolean isEmulator = false;
    /**
     * 已安装应用（礼包码判断是否安装了对应游戏）
     */
    public List<InstallAppInfo> appList = new ArrayList<>();

    /**
     * 初始化完成（initSuccess 已回调）
     */
    private boolean initialized = false;

    /**
     * Null until the first initApplication call. Once it is set, every later call returns at the
     * guard.
     */
    private Application application;

    /**
     * Built with the value AppLogger.enabled has when the manager is created, which is false
     * unless it was set earlier. initApplication later overwrites logger.enabled from GUnionLD.
     */
    public LoggerBase logger = new LoggerBase(AppLogger.enabled, "WingSdk");

    public static WingSdkManager getInstance() {
        // The check and the creation happen together under the class lock, so two threads calling
        // first at the same moment still share one manager.
        synchronized (WingSdkManager.class) {
            if (instance == null) {
                instance = new WingSdkManager();
            }
        }
        return instance;
    }

    public LoggerBase getLogger() {
        return logger;
    }

    /**
     * Application 初始化：网络状态、广点通和头条上报。只执行一次。
     */
    public void initApplication(Application app) {
        log("initApplication", "application:" + app);
        try {
            if (application != null) {
                log("initApplication", "初始化已完成");
                return;
            }
            // Assigned before the metadata is read. Even if a later step throws, a second call
            // still returns at the guard above.
            application = app;
            // Gives the network helper a context before any game activity exists; init sets it
            // again from the activity.
            NetWorkUtils.getInstance().initContext(app.getApplicationContext());

            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            log("initApplication", "metaData:" + metaData);

            // One flag drives both loggers: GUnionLD true turns on AppLogger output and this
            // manager's logger. Bundle.getBoolean reads a missing key as false. The same value is
            // passed on to TtAppLogManager below.
            logger.enabled = AppLogger.enabled = metaData.getBoolean("GUnionLD");

            // 广点通
            GdtDmpManager.getInstance().init(app, metaData.getString("GDT_APP_ID"), metaData.getString("GDT_SECRET_KEY"));

            // 头条 AppLog
            TtAppLogManager.getInstance().init(app, metaData.getString("TT_APP_NAME"),
                    metaData.getString("TT_CHANNEL"), metaData.getInt("TT_AID"), metaData.getBoolean("GUnionLD"));
        } catch (Exception e) {
            error(e, "initApplication");
        }
    }

    /**
     * 初始化；参数不全时回调 INIT_FAILED。可重复调用（支付合作方式会用另一组参数重新初始化），
     * 已登录的用户保留。
     */
    public void init(InitParams params, ISdkListener listener) {
        log("init", "InitParams:" + params);
        try {
            // The checks run in order and stop at the first miss, each with its own INIT_FAILED
            // message. For example, params with an activity but an empty appId get
            // INIT_FAILED_APPID, and the loginKey is never looked at. A failed check returns
            // before any field is assigned, so an earlier successful init stays in force.
            if (params == null) {
                listener.onErrorCallback(Code.INIT_FAILED, CodeMessage.INIT_FAILED_PARAMS);
                return;
            } else if (params.getGameActivity() == null) {
                listener.onErrorCallback(Code.INIT_FAILED, CodeMessage.INIT_FAILED_ACTIVITY);
                return;
            } else if (params.getAppId() == null || TextUtils.isEmpty(params.getAppId())) {
                listener.onErrorCallback(Code.INIT_FAILED, CodeMessage.INIT_FAILED_APPID);
                return;
            } else if (params.getLoginKey() == null || TextUtils.isEmpty(params.getLoginKey())) {
                listener.onErrorCallback(Code.INIT_FAILED, CodeMessage.INIT_FAILED_LOGIN_KEY);
                return;
            }

            // Cleared before the new parameters go in, so login refuses with LOGIN_FAILED_INIT
            // until the InitTask for this init has run. currentUser is not touched, which keeps a
            // user who is already logged in.
            initialized = false;
            initParams = params;
            // sdkListener is assigned only here. Every callback reaches the game through the
            // wrapper, which adds logging and side effects.
            sdkListener = wrapListener(listener);
            final Activity activity = params.getGameActivity();

            NetWorkUtils.getInstance().initContext(activity.getApplicationContext());

            // 设备信息
            DeviceBean deviceBean = DeviceInfoCollector.getInstance().deviceInfo;
            // Fills the one DeviceBean field that DeviceInfoCollector cannot set at creation,
            // because reading it needs a context.
            deviceBean.androidId = DeviceUtils.getInstance().getAndroidId(activity);
            onlySignInfo = new DeviceParams();
            onlySignInfo.deviceId = deviceBean.androidId;
            modelInfo = Build.MANUFACTURER + " " + Build.MODEL;
            // Any single match marks an emulator: a fingerprint that starts with generic or
            // contains emulator, a model naming an emulator or the SDK image, or goldfish or
            // ranchu hardware. If none match, the value is false.
            isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                    || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                    || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
            // 逻辑渠道号，和联运层一样从 APK 的 META-INF/u8channel_ 读取
            SdkLogger.getInstance().store.logicChannel = DeviceInfo.getInstance().getLogicChannel(activity, "u8channel");
            log("init", "DeviceInfo:" + deviceBean + "\nChannel:" + SdkLogger.getInstance().store);
            // Returns at once and the scan runs in the background, so right after init appList can
            // still be the empty starting list.
            loadAppList(activity);

            // 本地账号：数据库，再把文件缓存/应用宝账号拷贝进数据库
            localUserDao = new UserDao(activity);
            ysdkUserDao = new YsdkUserDao(activity);
            LocalCacheManager.getInstance().init(initParams);
            YybLocalAccountManager.getInstance().init(initParams);

            // 投递到 UI 线程队列：调用方（插件初始化）返回之后才回调 initSuccess
            new Handler(Looper.getMainLooper()).post(new InitTask(this));
        } catch (Exception e) {
            // If a step after the checks throws, InitTask is never posted, so initialized stays
            // false.
            error(e, "init");
        }
    }

    /**
     * 调用登录：第一个保存的账号勾选了自动登录则自动登录，否则显示登录页
     */
    public void login() {
        log("login", "");
        try {
            // initialized is true only from the time InitTask runs until the next init call, so a
            // call while an init is still pending also fails here.
            if (!initialized) {
                sdkListener.onErrorCallback(Code.LOGIN_FAILED, CodeMessage.LOGIN_FAILED_INIT);
                return;
            }
            LocalUserBean lastUser = null;
            // Imported accounts take priority: the first entry of ysdkUserDao is used whenever it
            // has any, and localUserDao is read only when that list is empty. Only index 0 of the
            // chosen list is checked.
            if (ysdkUserDao.listAll().size() != 0) {
                lastUser = ysdkUserDao.listAll().get(0);
            } else if (localUserDao.listAll().size() != 0) {
                lastUser = localUserDao.listAll().get(0);
            }
            log("login", "LastUser:" + lastUser);
            // With no saved account at all, lastUser stays null and the plain login page opens.
            if (lastUser != null && lastUser.isAutoLogin()) {
                startView(PageType.AutoLogin);
            } else {
                startView(PageType.Login);
            }
        } catch (Exception e) {
            error(e, "login");
        }
    }

    /**
     * 注销：显示注销确认页
     */
    public void logout() {
        log("logout", "");
        try {
            // Nothing opens when no user is logged in; the game gets LOGOUT_FAILED instead.
            if (!isLogin()) {
                sdkListener.onErrorCallback(Code.LOGOUT_FAILED, CodeMessage.LOGOUT_NO_USER);
                return;
            }
            startView(PageType.Logout);
        } catch (Exception e) {
            error(e, "logout");
        }
    }

    /**
     * 退出游戏：显示退出页
     */
    public void exitSdk() {
        log("exit", "");
        try {
            startView(PageType.Exit);
        } catch (Exception e) {
            error(e, "exit");
        }
    }

    /**
     * 支付：实名认证开关打开时，未实名先去实名，未成年不能充值
     */
    public void pay(PayParams payParams) {
        log("pay", "PayParams:" + payParams);
        try {
            // Checks run in order: logged in, then real name, then adult status; the last two
            // apply only when trueNameSwitch is 1. For example, with switch 1 and an empty
            // trueName the game gets PAY_FAILED with PAY_TRUE_NAME and the real-name page opens.
            // With a name set but isAdult 0 it gets PAY_IS_NOT_ADULT and no page opens. With
            // switch 0 both checks are skipped.
            if (!isLogin()) {
                // The no-user case reuses the LOGOUT_NO_USER message under the PAY_FAILED code.
                sdkListener.onErrorCallback(Code.PAY_FAILED, CodeMessage.LOGOUT_NO_USER);
            } else if (currentUser.getTrueNameSwitch() == 1 && TextUtils.isEmpty(currentUser.getTrueName())) {
                sdkListener.onErrorCallback(Code.PAY_FAILED, CodeMessage.PAY_TRUE_NAME);
                startView(PageType.RealName);
            } else if (currentUser.getTrueNameSwitch() == 1 && currentUser.getIsAdult() == 0) {
                sdkListener.onErrorCallback(Code.PAY_FAILED, CodeMessage.PAY_IS_NOT_ADULT);
            } else {
                // The game's PayParams are wrapped and sent as Gson JSON in the intent's data
                // extra. This is the only call here that passes data to startView.
                WingPayParams wingPayParams = new WingPayParams();
                wingPayParams.setPayParams(payParams);
                startView(new ViewOperation(PageType.Pay), new Gson().toJson(wingPayParams));
            }
        } catch (Exception e) {
            error(e, "pay");
        }
    }

    /**
     * 提交角色信息（sdk.game.enterGame）；创建角色、升级同时上报头条
     */
    public void submitGameInfo(final GameRoleParams gameRoleParams) {
        log("submitGameInfo", "GameRoleParams:" + gameRoleParams);
        try {
            if (!isLogin()) {
                sdkListener.onErrorCallback(Code.SUBMIT_GAME_ROLE_INFO_FAILED, CodeMessage.LOGOUT_NO_USER);
                return;
            }
            // The gateway reply arrives later through StatusListener. Only then is the game told,
            // through submitGameInfoSuccess or through onErrorCallback with the failure text.
            SdkApiClient.getInstance().submitGameRoleInfo(gameRoleParams, new StatusListener() {
                @Override
                public void onFailure(String error) {
                    log("submitGameInfo", "onFailure:" + error);
                    sdkListener.onErrorCallback(Code.SUBMIT_GAME_ROLE_INFO_FAILED, error);
                }

                @Override
                public void onSuccess(String json) {
                    log("submitGameInfo", "onSuccess:" + json);
                    // Only the create-role and level-up types feed TtAppLogManager; any other type
                    // just reaches the game.
                    if (gameRoleParams.getType() == GameRoleParams.TYPE_CREATE_ROLE) {
                        TtAppLogManager.getInstance().createRole(gameRoleParams.getRoleID());
                    } else if (gameRoleParams.getType() == GameRoleParams.TYPE_LEVEL_UP) {
                        // roleLV must be plain decimal text. "35" reports level 35, while "Lv35"
                        // throws; the error is logged, the level report is skipped, and
                        // submitGameInfoSuccess still fires.
                        try {
                            TtAppLogManager.getInstance().updateLevel(Integer.parseInt(gameRoleParams.getRoleLV()));
                        } catch (NumberFormatException e) {
                            error(e, "updateLevel");
                        }
                    }
                    sdkListener.submitGameInfoSuccess(gameRoleParams);
                }
            });
        } catch (Exception e) {
            error(e, "submitGameInfo");
        }
    }

    /**
     * 切换账号：先注销当前账号（回调 logout），再显示登录页
     */
    public void switchAccount() {
        log("switchAccount", "");
        try {
            // There is no login check. With nobody logged in, the wrapped logout still clears
            // currentUser and the game still gets logout. Both steps run in order on the UI
            // thread, so the user is cleared before the login page starts.
            initParams.getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 包装后的 logout 会清空当前用户并隐藏悬浮窗
                    sdkListener.logout();
                    startView(PageType.Login);
                }
            });
        } catch (Exception e) {
            error(e, "switchAccount");
        }
    }

    /**
     * 从游戏 Activity 打开 WingActivity 并显示指定页面
     */
    public void startView(PageType pageType) {
        startView(new ViewOperation(pageType), null);
    }

    private void startView(ViewOperation viewOperation, String data) {
        log("startView", "ViewOperation:" + viewOperation);
        try {
            // Pages always start from the game activity stored by init. A call made before any
            // successful init throws here, and the catch only logs it.
            Activity activity = initParams.getGameActivity();
            Intent intent = new Intent(activity, WingActivity.class);
            intent.putExtra("ViewOperation", viewOperation);
            if (data != null) {
                intent.putExtra("data", data);
            }
            activity.startActivity(intent);
            // Zero for both animations opens WingActivity with no transition.
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            error(e, "startView");
        }
    }

    private boolean isLogin() {
        // TextUtils.isEmpty treats null and "" alike, so either value counts as logged out.
        return !TextUtils.isEmpty(currentUser.getUuid());
    }

    /**
     * 包装游戏的回调：登录成功显示悬浮窗、实名、上报、共享账号；注销清空用户；退出释放悬浮窗
     */
    private ISdkListener wrapListener(final ISdkListener listener) {
        // Most methods log and forward to the game's listener; submitGameInfoSuccess forwards
        // without logging. Only loginSuccess, logout and onExist add behaviour of their own.
        return new ISdkListener() {
            @Override
            public void initSuccess() {
                log("initSuccess", "");
                listener.initSuccess();
            }

            @Override
            public void loginSuccess(UserParams userParams) {
                log("loginSuccess", "CurrentUser:" + currentUser);
                try {
                    final Activity activity = initParams.getGameActivity();
                    // The float window work is posted to the UI thread, while the real-name check
                    // and the sharing below run on the caller's thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.getInstance().init(activity);
                            FloatWindowManager.getInstance().show();
                        }
                    });
                    // Uses the same test as pay: with the switch on and no name set, the real-name
                    // page opens right after login, and the game still gets loginSuccess.
                    if (currentUser.getTrueNameSwitch() == 1 && TextUtils.isEmpty(currentUser.getTrueName())) {
                        startView(PageType.RealName);
                    }
                    // Only an isOldUser value of 1 sends true; any other value sends false.
                    GdtDmpManager.getInstance().setOldUser(currentUser.getIsOldUser() == 1);
                    // 共享给其他 App 的账号（WingShareContentProvider）
                    LocalUserBean localUserBean = localUserDao.queryByUid(Integer.parseInt(currentUser.getUuid()));
                    new ShareUserDao(activity).insertShareUser(activity, localUserBean);
                } catch (Exception e) {
                    error(e, "loginSuccess");
                }
                listener.loginSuccess(userParams);
            }

            @Override
            public void submitGameInfoSuccess(GameRoleParams gameRoleParams) {
                listener.submitGameInfoSuccess(gameRoleParams);
            }

            @Override
            public void logout() {
                log("logout", "CurrentUser:" + currentUser);
                // Cleared before the game's logout runs, so isLogin is already false inside that
                // callback.
                currentUser = new CurrentUserBean();
                FloatWindowManager.getInstance().hide();
                listener.logout();
            }

            @Override
            public void payCallback(String json) {
                log("payCallback", json);
                listener.payCallback(json);
            }

            @Override
            public void onErrorCallback(Code code, String message) {
                log("onErrorCallback", "code:" + code + "\nmessage:" + message);
                listener.onErrorCallback(code, message);
            }

            @Override
            public void onExist(boolean isExit) {
                log("onExist", "exit:" + isExit);
                // The float window is released only when the exit is confirmed; false leaves it in
                // place.
                if (isExit) {
                    FloatWindowManager.getInstance().release();
                }
                listener.onExist(isExit);
            }
        };
    }

    /**
     * 申请存储和电话权限；被拒绝时回调 PERMISSION_DENIED，初始化照常进行
     */
    private void requestPermissions(Activity activity) {
        // Asks for phone state and both storage permissions in one request. allGranted only logs.
        PermissionUtils.getInstance().requestPermission(activity, new IPermissionRequestCallback() {
            @Override
            public void allGranted() {
                log("requestPermission", "allGranted");
            }

            @Override
            public void refused(String refused) {
                warn("requestPermission", "refused:" + refused);
                // Goes through the wrapped sdkListener, so the game sees PERMISSION_DENIED via
                // onErrorCallback. InitTask's next steps do not depend on this result.
                sdkListener.onErrorCallback(Code.PERMISSION_DENIED, CodeMessage.PERMISSION_DENIED);
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 已安装应用列表，在子线程读取
     */
    private void loadAppList(final Activity activity) {
        // A plain thread keeps the package scan off the UI thread. If the scan throws, the catch
        // logs it and appList keeps its previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager packageManager = activity.getPackageManager();
                    List<InstallAppInfo> apps = new ArrayList<>();
                    // Flags 0 asks for basic package info only.
                    for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                        InstallAppInfo appInfo = new InstallAppInfo();
                        appInfo.packageName = packageInfo.packageName;
                        // A package without applicationInfo uses its package name as the label.
                        appInfo.appName = packageInfo.applicationInfo != null
                                ? String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager))
                                : packageInfo.packageName;
                        apps.add(appInfo);
                    }
                    // The list is assigned only once the scan is complete, so appList never holds
                    // a partial scan. It replaces the earlier list rather than merging with it.
                    appList = apps;
                    log("loadAppList", "size:" + apps.size());
                } catch (Exception e) {
                    error(e, "loadAppList");
                }
            }
        }).start();
    }

    /**
     * 初始化最后一步，在 UI 线程执行：申请权限，首次安装上报（sdk.game.initsdk），回调 initSuccess
     */
    public static class InitTask implements Runnable {

        /**
         * Public and mutable. run reads initParams and sdkListener through it when it executes, so
         * if a newer init happened first, that init's values are used.
         */
        public WingSdkManager manager;

        public InitTask(WingSdkManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            try {
                Activity activity = manager.initParams.getGameActivity();
                manager.requestPermissions(activity);
                // Stored as a Boolean preference. The default of true means a device with no
                // stored value sends the install report.
                boolean firstInstall = (Boolean) SharedPreferencesUtils.getParam(activity, "is_first_install", true);
                manager.log("InitTask", "is_first_install:" + firstInstall);
                if (firstInstall) {
                    // 上报成功后 SdkApiClient 把 is_first_install 置为 false
                    SdkApiClient.getInstance().installApk(new FirstInstallCallback());
                }
                // Set before initSuccess so a game that calls login from inside initSuccess passes
                // the check. It is set without waiting for the install report's callback. If any
                // earlier step throws, neither this nor initSuccess happens.
                manager.initialized = true;
                manager.sdkListener.initSuccess();
            } catch (Exception e) {
                manager.error(e, "InitTask");
            }
        }

        /**
         * 首次安装上报的回调，SdkApiClient 通过 getOuter() 拿到 manager
         */
        public class FirstInstallCallback implements ApiCallback {

            /**
             * As an inner class, each callback keeps a reference to the InitTask that created it,
             * and through it to the manager.
             */
            public InitTask getOuter() {
                return InitTask.this;
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Both outcomes are only logged; neither reaches the game's listener.
                manager.log("installApk", "onSuccess:" + jsonObject);
            }

            @Override
            public void onFailure(String e) {
                manager.log("installApk", "onFailure:" + e);
            }
        }
    }

    @Override
    public void log(String tag, Object msg) {
        // log, warn and error all delegate to logger, whose enabled flag decides whether anything
        // is written.
        logger.log(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        logger.warn(tag, msg);
    }

    @Override
    public void error(Throwable e, String tag) {
        logger.error(e, tag);
    }
}

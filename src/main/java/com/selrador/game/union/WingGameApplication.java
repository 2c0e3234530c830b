/*
 * Base Android Application that loads a proxy listener class by name and forwards the app's
 * lifecycle events to it. attachBaseContext runs first: it sets up the logger and looks up the
 * APPLICATION_PROXY_NAME meta-data value through DeviceInfo, falling back to a default class under
 * this package. It then creates that class by reflection and keeps it in a static field. onCreate
 * registers lifecycle callbacks with GameUnionManager and calls the listener, and configuration
 * changes are passed on as they arrive. The static onProxy methods take the Application as a
 * parameter, so an Application that does not extend this class can forward its own callbacks
 * through them.
 */
package com.selrador.game.union;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.selrador.game.union.impl.sdk.IApplicationListener;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.util.DeviceInfo;

/**
 * 渠道Application统一基类
 */
public class WingGameApplication extends Application {

    private static final String DEFAULT_PKG_NAME = "com.selrador.game.union";

    private static final String PROXY_NAME = "APPLICATION_PROXY_NAME";

    /**
     * Set on each attachBaseContext and read by the other proxy callbacks; it stays null when
     * loading fails, and every callback then skips the listener.
     */
    private static IApplicationListener listener;

    /**
     * on create
     *
     * @param gameApplication game application
     */
    public static void onProxyCreate(Application gameApplication) {
        try {

            log("onProxyCreate", "gameApplication:" + gameApplication);

            // Runs before the listener check, so lifecycle callbacks are registered even when no
            // proxy listener was loaded.
            GameUnionManager.getInstance().registerLifeCallback(gameApplication);

            if (null != listener) {
                listener.onProxyCreate();
                // Both overloads are called, the no-argument one first, then the one taking the
                // Application.
                listener.onProxyCreate(gameApplication);
            }

        } catch (Exception ex) {
            error(ex, "onProxyCreate");
        }
    }

    /**
     * attach base context
     *
     * @param application app
     * @param base 游戏Base Context
     */
    public static void onProxyAttachBaseContext(Application application, Context base) {

        log("onProxyAttachBaseContext", "Application : " + application + " , Game Context : " + base);

        // Logger setup comes before the proxy lookup, which logs through it; an exception from
        // either is caught and logged instead of being thrown into the app's startup.
        try {

            /** Init Logger */
            GameUnionManager.getInstance().initLogger(application);

            /**
             * Init ApplicationProxy
             */
            listener = initProxyApplication(base);

            /** Check Application Listener */
            log("onProxyAttachBaseContext", "IApplicationListener : " + listener);

            if (null != listener) {
                listener.onProxyAttachBaseContext(application, base);
            }

        } catch (Exception ex) {
            error(ex, "onProxyAttachBaseContext");
        }
    }

    /**
     * configuration changed
     *
     * @param gameConfiguration game configuration
     */
    public static void onProxyConfigurationChanged(Configuration gameConfiguration) {

        try {

            log("onProxyConfigurationChanged", "gameConfiguration:"
                    + gameConfiguration);

            if (null != listener) {

                listener.onProxyConfigurationChanged(gameConfiguration);
            }

        } catch (Exception ex) {
            error(ex, "onProxyConfigurationChanged");
        }
    }

    /**
     * Init Proxy Application
     *
     * @param gameContext game context
     */
    private static IApplicationListener initProxyApplication(Context gameContext) {
        // Returns null on any failure: a missing class, one without an accessible no-argument
        // constructor, or one that is not an IApplicationListener all end in the catch below.
        IApplicationListener applicationListener = null;
        try {
            log("initProxyApplication", "gameContext:"
                    + gameContext);

            /** get meta data  */
            String applicationName = DeviceInfo.getInstance().getMetaData(
                    gameContext, PROXY_NAME);

            /**
             * check application Name
             */
            if (null == applicationName
                    || DeviceInfo.getInstance().isBlank(applicationName)) {
                log("initProxyApplication", "No ProxyApplication , Set Default Application");
                // Example: with no meta-data value, the class loaded is
                // com.selrador.game.union.channel.Channel_DefaultSdk_Application.
                applicationName = DEFAULT_PKG_NAME
                        + ".channel.Channel_DefaultSdk_Application";
            }

            log("initProxyApplication", "proxyAppName:" + applicationName);

            // Class.forName resolves the name with the class loader of this class.
            Class<?> proxyChannelApplication = Class.forName(applicationName);

            applicationListener = (IApplicationListener) proxyChannelApplication
                    .newInstance();
        } catch (Exception ex) {
            error(ex, "initProxyApplication");
        }
        return applicationListener;
    }


    /**
     * The three logging helpers all route through the logger held by GameUnionManager.
     */
    public static void log(String tag, Object content) {
        GameUnionManager.getInstance().getLogger().log(tag, content);
    }

    public static void warn(String tag, String content) {
        GameUnionManager.getInstance().getLogger().warn(tag, content);
    }

    public static void error(Throwable throwable, String tag) {
        GameUnionManager.getInstance().getLogger().error(throwable, tag);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls attachBaseContext before onCreate, so by here the listener lookup has
        // already run.
        Log.d(GameUnionManager.TAG, "onCreate");
        onProxyCreate(this);
    }

    /**
     * 附加Base Context
     */
    @Override
    public void attachBaseContext(Context base) {
        // super runs first so this Application has its base context before the proxy code receives
        // it.
        super.attachBaseContext(base);
        Log.d(GameUnionManager.TAG, "attachBaseContext Base : " + base);
        onProxyAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(GameUnionManager.TAG, "onConfigurationChanged");
        onProxyConfigurationChanged(newConfig);
    }

    /**
     * Only calls super; nothing is forwarded to the listener on terminate.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}

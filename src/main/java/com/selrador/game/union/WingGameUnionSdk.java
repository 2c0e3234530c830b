/*
 * Singleton facade the game calls for SDK actions: initialisation, login, account switching, role
 * reporting, logout, payment and exit. Each method passes its arguments unchanged to
 * GameUnionManager. initSdk maps to init, and the rest map to methods of the same name. The
 * Activity hooks at the end let the game's Activity relay new intents, activity results, restarts,
 * permission results and configuration changes.
 */
package com.selrador.game.union;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrador.game.union.impl.sdk.IGameUnionSdkCallback;
import com.selrador.game.union.impl.sdk.IGameUnionSdkMethod;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.model.GameUnionPayParams;
import com.selrador.game.union.model.GameUnionUserExtraData;
import com.selrador.game.union.model.sdk.GameUnionInitParams;

/**
 * 渠道基础SDK管理类 ( Channel Base Sdk )
 */
public class WingGameUnionSdk implements IGameUnionSdkMethod {

    /**
     * Holds no state of its own. Every call is forwarded to GameUnionManager.
     */
    private static WingGameUnionSdk instance;

    /**
     * Lazy creation inside a class-level lock, so concurrent first calls share one instance; the
     * return reads the field after the lock is released.
     */
    public static WingGameUnionSdk getInstance() {
        synchronized (WingGameUnionSdk.class) {
            if (null == instance) {
                instance = new WingGameUnionSdk();
            }
        }
        return instance;
    }


    /**
     * SDK 初始化
     *
     * @param params 初始化参数
     */
    public void initSdk(@NonNull GameUnionInitParams params, @NonNull IGameUnionSdkCallback sdkCallback) {
        // @NonNull is only an annotation here; no null check is made before the hand-off.
        GameUnionManager.getInstance().init(params, sdkCallback);
    }

    /**
     * 用户登录
     */
    public void login() {
        GameUnionManager.getInstance().login();
    }


    /**
     * 切换账号
     */
    public void switchLogin() {
        GameUnionManager.getInstance().switchLogin();
    }

    /**
     * 加入游戏 & 创建角色
     * @param extraData 用户数据
     */
    public void submitGameRoleInfo(GameUnionUserExtraData extraData) {
        GameUnionManager.getInstance().submitGameRoleInfo(extraData);
    }

    /**
     * 注销账号
     */
    public void logout() {
        GameUnionManager.getInstance().logout();
    }

    /**
     * 支付
     */
    public void pay(@NonNull GameUnionPayParams params) {
        GameUnionManager.getInstance().pay(params);
    }

    /**
     * 退出游戏
     */
    public void exit() {
        GameUnionManager.getInstance().exit();
    }


    public void onNewIntent(Activity activity, Intent intent) {
        GameUnionManager.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent intent) {
        GameUnionManager.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onRestart(Activity activity) {
        GameUnionManager.getInstance().onRestart(activity);
    }

    /**
     * Request code, permissions and grant results pass straight through as Android delivered them.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GameUnionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        GameUnionManager.getInstance().onConfigurationChanged(activity, newConfig);
    }
}

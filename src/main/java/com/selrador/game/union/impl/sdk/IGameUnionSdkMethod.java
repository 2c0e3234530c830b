/*
 * Operations a channel SDK implementation provides: initialization, login, account switch, logout,
 * exit, payment and role-info submission, followed by activity events passed in with their
 * activity. Only initSdk takes an IGameUnionSdkCallback, whose methods cover login, logout,
 * payment, role submission, error and exit results. All the other methods return nothing.
 */
package com.selrador.game.union.impl.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrador.game.union.model.GameUnionPayParams;
import com.selrador.game.union.model.GameUnionUserExtraData;
import com.selrador.game.union.model.sdk.GameUnionInitParams;

public interface IGameUnionSdkMethod {
    /**
     * sdk 初始化
     * @param initParams sdk初始化相关参数
     * @param callback 子类初始化回调，如果成功后需要回调IGameUnionSdkCallback.initSuccess()
     * 如果失败则回调IGameUnionSdkCallback.onErrorCallback()
     */
    void initSdk(@NonNull GameUnionInitParams initParams, @NonNull IGameUnionSdkCallback callback);

    /**
     * sdk 登录
     */
    void login();

    /**
     * sdk 切换帐号
     */
    void switchLogin();

    /**
     * sdk 登出
     */
    void logout();

    void exit();

    /**
     * sdk 支付
     */
    void pay(@NonNull GameUnionPayParams payParams);

    /**
     * 提交游戏相关信息，创角、升级时提交
     */
    void submitGameRoleInfo(GameUnionUserExtraData userExtraData);

    /**
     * These activity-event methods use the same signatures as ActivityHookListener's, and data in
     * onActivityResult may be null.
     */
    void onNewIntent(Activity activity, Intent intent);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}

package com.selrador.game.union.impl;

import android.content.Context;
import android.os.Bundle;

import com.selrador.game.union.impl.sdk.IActivityLifecycleCallback;
import com.selrador.game.union.manager.GameUnionManager;
import com.selrador.game.union.model.SdkToken;
import com.selrador.game.union.model.code.GameUnionCode;
import com.selrador.game.union.util.config.PluginConfig;
import com.taldenor.data.report.gdt.GdtDmpManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Game Union 接口实现
 */
public class GameUnionImpl {

    private static GameUnionImpl instance;

    private GameUnionManager manager;

    /**
     * Every method except getSDKParams forwards to the shared GameUnionManager bound here;
     * onPayResult(orderId, amount) also reports the payment to GDT.
     */
    public GameUnionImpl() {
        if (manager == null) {
            manager = GameUnionManager.getInstance();
        }
    }

    /**
     * Locks on every call, not only the first; the first caller creates the single shared
     * instance.
     */
    public static GameUnionImpl getInstance() {
        synchronized (GameUnionImpl.class) {
            if (null == instance) {
                instance = new GameUnionImpl();
            }
        }
        return instance;
    }

    /**
     * 获取 Meta Data
     */
    public Bundle getMetaData() {
        return manager.getMetaData();
    }

    /**
     * 回调结果
     */
    public void onResult(GameUnionCode gameUnionCode, String message) {
        manager.notifyResult(gameUnionCode, message);
    }

    /**
     * SDK 初始化
     */
    public void onInit() {
        manager.notifyInitSuccess();
    }

    /**
     * SDK 登录结果
     *
     * @param resultData 额外参数
     */
    public void onLoginResult(JSONObject resultData) {
        manager.authLogin(resultData);
    }

    /**
     * SDK 上传游戏信息结果
     */
    public void onSubmitGameInfoResult() {
        manager.submitGameInfo();
    }

    /**
     * SDK 登出
     */
    public void onLogout() {
        manager.onLogout();
    }

    /**
     * 已废弃
     * 支付回调
     *
     * @param orderId 订单号
     */
    @Deprecated
    public void onPayResult(String orderId) {
        manager.onPayResult(orderId);
    }

    /**
     * 支付回调
     *
     * @param orderId  订单号
     * @param amount 金额
     */
    public void onPayResult(String orderId, String amount) {
        manager.onPayResult(orderId);
        GdtDmpManager.getInstance().Pay(amount);
    }

    /**
     * 支付回调
     *
     * @param notifyParams 参数
     */
    public void onPayNotify(String notifyParams) {
        manager.reportData(notifyParams);
    }

    /**
     * SDK 退出结果
     *
     * @param isChannelExitSuccess 是否成功
     */
    public void onExit(boolean isChannelExitSuccess) {
        // The channel's exit result is passed through unchanged.
        manager.notifyExist(isChannelExitSuccess);
    }

    /**
     * 获取渠道
     */
    public String getChannelInfo() {
        return manager.getChannelInfo();
    }

    /**
     * 获取 开发者后台配置参数
     */
    public Map<String, String> getSDKParams() {
        // Developer console parameters come from PluginConfig, not from the manager.
        return PluginConfig.getInstance().getDeveloperConfig();
    }

    /**
     * 获取订单号
     */
    public String getOrderID() {
        return manager.getOrderId();
    }

    /**
     * 吐丝 提供统一方法
     */
    public void showToast(Context context, String msg) {
        manager.showToast(context, msg);
    }

    /**
     * 获取用户 id
     */
    public String getUserID() {
        return manager.getUserID();
    }

    /**
     * 设置 Activity 生命周期回调
     *
     * @param activityCallbackAdapter 实现类
     */
    public void setActivityCallback(IActivityLifecycleCallback activityCallbackAdapter) {
        manager.setActivityCallback(activityCallbackAdapter);
    }

    /**
     * 获取当前登录用户的用户 id
     */
    public String getSDKUserID() {
        return manager.getSdkUserID();
    }

    /**
     * 获取当前登录用户的 TOKEN
     */
    public SdkToken getSDKToken() {
        return manager.getTokenData();
    }
}

package com.selrador.game.union.impl.sdk;

import com.selrador.game.union.model.SdkToken;
import com.selrador.game.union.model.code.GameUnionCode;

public interface IGameUnionSdkCallback {
    /**
     * sdk 初始化成功回调
     */
    void initSuccess();

    /**
     * sdk 登录成功回调
     * @param sdkToken sdk token
     */
    void loginSuccess(SdkToken sdkToken);

    /**
     * 游戏退出登录回调
     */
    void logout();

    /**
     * 支付成功后回调
     */
    void payCallback(String orderno);

    /**
     * 提交游戏相关数据，如创角、升级回调
     */
    void submitGameInfoSuccess();

    /**
     * 错误回调
     * @param gameSdkCode 错误代码
     * @param msg 错误消息
     */
    void onErrorCallback(GameUnionCode gameSdkCode, String msg);
    void onExist(boolean isExit);

}

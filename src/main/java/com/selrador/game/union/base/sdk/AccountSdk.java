package com.selrador.game.union.base.sdk;

import com.selrador.game.union.model.GameUnionUserExtraData;

/**
 * Platform Method List
 */
public interface AccountSdk extends MethodSupport {

    /**
     * 登录
     */
    void login();

    /**
     * 切换账号
     */
    void switchLogin();

    /**
     * 提交游戏信息
     */
    void submitExtraData(GameUnionUserExtraData extraData);

    /**
     * 注销账号
     */
    void logout();

    /**
     * 退出游戏
     */
    void exit();
}

package com.selrador.game.union.model.code;

/**
 * 类描述：回调错误码
 */
public enum GameUnionCode {

    /**
     * 初始化失败
     */
    INIT_FAILED,

    /**
     * 登录失败
     */
    LOGIN_FAILED,

    /**
     * 切换账号失败
     */
    SWITCH_LOGIN_FAILED,

    /**
     * 登出失败
     */
    LOGOUT_FAILED,

    /**
     * 提交额外数据失败
     */
    SUBMIT_GAME_ROLE_INFO_FAILED,

    /**
     * 支付失败
     */
    PAY_FAILED,

    /**
     * 权限拒绝
     */
    PERMISSION_DENIED
}

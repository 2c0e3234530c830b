package com.selrador.sdk.model.code;

/**
 * Describe：Code 码
 */

public enum Code {

    /**
     * Failure kinds only; success has no constant in this enum.
     */
    INIT_FAILED,//初始化失败
    LOGIN_FAILED,//用户登录校验失败
    LOGOUT_FAILED,//退出登录失败
    SUBMIT_GAME_ROLE_INFO_FAILED,//游戏角色信息提交失败
    PAY_FAILED,//支付失败
    PERMISSION_DENIED ,;//用户未授予权限
}

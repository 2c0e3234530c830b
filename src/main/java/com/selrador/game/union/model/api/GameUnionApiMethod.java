package com.selrador.game.union.model.api;

/**
 * 类描述：SDK 接口列表
 */
public class GameUnionApiMethod {

    /**
     * 网络请求异常
     */
    public static final String API_NET_ERROR_MESSAGE = "网络异常";

    /**
     * 读取请求错误
     */
    public static final String API_MISSING_SECRET_KEY_MESSAGE = "读取请求错误";

    /**
     * 数据请求异常
     */
    public static final String API_DATA_REQUEST_EXCEPTION_MESSAGE = "数据请求异常";

    /**
     * 无网络连接
     */
    public static final String API_NOT_NET_CONNECTION_MESSAGE = "无网络链接";

    /**
     * JSON解析失败
     */
    public static final String API_JSON_EXCEPTION_MESSAGE = "数据异常";

    /**
     * 请求地址
     */
    public static final String REQUEST_URL = "https://api.union-sdk.example/";

    /**
     * 获取渠道信息
     */
    public static final String METHOD_CHANNEL_INFO = "us.info.channel";

    /**
     * 登录安全验证
     */
    public static final String METHOD_LOGIN_CHECK = "us.login.check";

    /**
     * 获取额外数据
     */
    public static final String METHOD_EXTRA_DATA_SERVICE = "us.info.user";

    /**
     * 创建订单
     */
    public static final String METHOD_CREATE_ORDER = "cp.pay.create";

    /**
     * 检查支付
     */
    public static final String CHECK_PAY_SERVICE = "us.pay.checkPay";

}

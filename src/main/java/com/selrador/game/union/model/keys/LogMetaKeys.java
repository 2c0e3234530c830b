package com.selrador.game.union.model.keys;

/**
 * 类描述：日志打印配置
 */
public class LogMetaKeys {

    /**
     * 日志打印配置的key
     */
    public static String GUNION_LOGGER_DEBUG = "GUnionLD";

    /**
     * 配置参数key：是否打印log
     */
    public static String LOG_API_KEY = "IsLogApi";
}

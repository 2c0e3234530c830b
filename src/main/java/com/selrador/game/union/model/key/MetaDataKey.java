package com.selrador.game.union.model.key;

/**
 * 类描述：meta_data关键字key
 */
public class MetaDataKey {

    /**
     * 日志打印配置的key
     */
    public static String SDK_LOGGER_DEBUG = "GUnionLD";

    /**
     * 配置参数key：是否打印log
     */
    public static String LOG_API_KEY = "IsLogApi";

    /**
     * 配置参数key：游戏主Activity
     */
    public static String GAME_ACTIVITY_KEY = "GameActivity";
}

/*
 * Groups the values handed in at initialization (the game's Activity, an app id and a login key),
 * each stored by a plain setter with no validation and left null until set.
 */
package com.selrador.game.union.model.sdk;

import android.app.Activity;

/**
 * 类描述：初始化参数data
 */
public class GameUnionInitParams {

    /**
     * 游戏主Activity
     */
    private Activity gameActivity;

    /**
     * 游戏appId
     */
    private String appId;

    /**
     * 游戏登录验证密钥
     */
    private String loginKey;

    @Override
    public String toString() {
        // Renders all three fields on separate lines under a fixed Chinese heading; the Activity
        // appears through its own toString.
        return "初始化参数：\n" +
                "gameActivity=" + gameActivity +
                "\n, appId='" + appId +
                "\n, loginKey='" + loginKey +
                "\n";
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }
}

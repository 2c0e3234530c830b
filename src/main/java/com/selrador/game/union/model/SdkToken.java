/*
 * Carries a set of login-related strings (user and channel user ids and names, a channel token,
 * extension data, a game address and switch-account info) between the code that fills it and the
 * code that reads it. It is a plain mutable holder: each field starts null and only changes
 * through its setter, with no checks, trimming or conversion, so whatever a setter receives is
 * what the getter returns.
 */
package com.selrador.game.union.model;

/**
 * 类描述：WING SDK Token
 */
public class SdkToken {

    /**
     * 用户id
     */
    private String userID;

    /**
     * 渠道用户id
     */
    private String sdkUserID;

    /**
     * 用户名
     */
    private String username;

    /**
     * 渠道用户名
     */
    private String sdkUsername;

    /**
     * 渠道登录token
     */
    private String token_bg;

    /**
     * 渠道扩展信息
     */
    private String extension;

    /**
     * 游戏地址
     */
    private String gameUrl;

    /**
     * 切换账号登陆信息
     */
    private String switchLoginInfo;

    @Override
    public String toString() {
        // Builds a multi-line dump with each field on its own line; string concatenation turns a
        // null field into the text null, so an unset field prints as null instead of throwing.
        return "SdkToken{" +
                "\nuserID='" + userID +
                "\n, sdkUserID='" + sdkUserID +
                "\n, username='" + username +
                "\n, sdkUsername='" + sdkUsername +
                "\n, token_bg='" + token_bg +
                "\n, extension='" + extension +
                "\n, gameUrl='" + gameUrl +
                "\n, switchLoginInfo='" + switchLoginInfo +
                "\n}";
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    /**
     * The accessor pair keeps the underscore spelling of token_bg, so callers must use getToken_bg
     * and setToken_bg.
     */
    public String getToken_bg() {
        return token_bg;
    }

    public void setToken_bg(String token_bg) {
        this.token_bg = token_bg;
    }

    public String getSwitchLoginInfo() {
        return switchLoginInfo;
    }

    public void setSwitchLoginInfo(String switchLoginInfo) {
        this.switchLoginInfo = switchLoginInfo;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }
}

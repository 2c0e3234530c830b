/*
 * Holds the signed-in user's profile as a Gson-mapped bean. Annotated fields take upstream JSON
 * keys (uid, user_name, nick_name, sid, adult), and the rest use their own field names under
 * Gson's default naming. Fields are public and also reachable through plain getters and setters,
 * which do no validation or copying. The int flags start at 0, and toString prints every field on
 * its own line for logging.
 */
package com.selrador.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：当前用户基本信息
 */
public class CurrentUserBean {

    /**
     * Gson reads and writes this under the key "uid", so JSON carrying a "uuid" key would leave it
     * null.
     */
    @SerializedName("uid")
    public String uuid;//唯一不变的用户id
    @SerializedName("user_name")
    public String username;//用户名称
    @SerializedName("nick_name") //上游返回的key
    public String nickname;//昵称
    /**
     * Unannotated, so the JSON key is "playUrl" itself; extension, trueName, isOldUser,
     * isBindMobile and trueNameSwitch follow the same rule.
     */
    public String playUrl;
    @SerializedName("sid")
    public String sessionId;//登陆校验码
    public String extension;//扩展内容
    public String trueName;//真实姓名
    /**
     * Filled from the "adult" key; because the class has an implicit no-argument constructor, Gson
     * keeps the initial 0 when that key is absent.
     */
    @SerializedName("adult")  //上游返回的key
    public int isAdult = 0;//账号是否为成人账号
    public int isOldUser = 0;// 是否是老用户标识
    public int isBindMobile = 0;// 是否绑定手机号
    public int trueNameSwitch = 0;// 实名认证开关

    public String getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getExtension() {
        return extension;
    }

    public String getTrueName() {
        return trueName;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public int getIsOldUser() {
        return isOldUser;
    }

    public int getIsBindMobile() {
        return isBindMobile;
    }

    public int getTrueNameSwitch() {
        return trueNameSwitch;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    public void setIsOldUser(int isOldUser) {
        this.isOldUser = isOldUser;
    }

    public void setIsBindMobile(int isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public void setTrueNameSwitch(int trueNameSwitch) {
        this.trueNameSwitch = trueNameSwitch;
    }

    @Override
    public String toString() {
        // Order differs from the declarations: trueNameSwitch is printed before isAdult, and null
        // strings print as the text null.
        return "CurrentUserBean{" + '\n' +
                "uuid='" + uuid + '\n' +
                ", username='" + username + '\n' +
                ", nickname='" + nickname + '\n' +
                ", playUrl='" + playUrl + '\n' +
                ", sessionId='" + sessionId + '\n' +
                ", extension='" + extension + '\n' +
                ", trueName=" + trueName  + '\n' +
                ", trueNameSwitch=" + trueNameSwitch  + '\n' +
                ", isAdult=" + isAdult + '\n' +
                ", isOldUser=" + isOldUser + '\n' +
                ", isBindMobile=" + isBindMobile + '\n' +
                '}';
    }
}

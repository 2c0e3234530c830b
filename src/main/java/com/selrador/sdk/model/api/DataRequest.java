/*
 * Builds a request payload whose fields cover login, payment and game-role data. Field
 * initializers copy channel ids from SdkLogger's store, device details from DeviceInfoCollector,
 * and user and device-id values from WingSdkManager at construction. Each instance is therefore a
 * snapshot, and later changes to those singletons do not reach it. Callers then fill the
 * operation-specific fields through the setters before serializing. Construction needs the store,
 * deviceInfo, initParams and currentUser to be non-null first, or an initializer throws
 * NullPointerException.
 */
package com.selrador.sdk.model.api;

import android.text.TextUtils;

import app.report.core.DeviceInfoCollector;
import app.wing.sdk.core.SdkLogger;
import app.sdk.WingSdkManager;

import com.google.gson.annotations.SerializedName;
import com.selrador.game.union.util.Md5Util;

public class DataRequest {

    /**
     * Null and empty both fall back to "", so this key is always a string in the payload;
     * unDecryptChannel, oldChannel and channel use the same pattern on their own store fields.
     */
    public String decryptChannel = SdkLogger.getInstance().store.channelId != null && !TextUtils.isEmpty(SdkLogger.getInstance().store.channelId) ? SdkLogger.getInstance().store.channelId : ""; //解密后的渠道号
    public String unDecryptChannel = SdkLogger.getInstance().store.logicChannel != null && !TextUtils.isEmpty(SdkLogger.getInstance().store.logicChannel) ? SdkLogger.getInstance().store.logicChannel : ""; //未解密的渠道号

    /**
     * These three copy deviceInfo values unchecked, so unlike the channel fields they stay null
     * when the collector has none.
     */
    public String androidVersion = DeviceInfoCollector.getInstance().deviceInfo.androidVersion; //Android 版本
    public String manufacturer = DeviceInfoCollector.getInstance().deviceInfo.manufacturer; //厂商
    public String phoneModel = DeviceInfoCollector.getInstance().deviceInfo.model; //机型
    public String oldChannel = SdkLogger.getInstance().store.u8OldChannel != null && !TextUtils.isEmpty(SdkLogger.getInstance().store.u8OldChannel) ? SdkLogger.getInstance().store.u8OldChannel : "";
    public String code;
    public String mobile;
    public String pwd;
    public String username;
    public String passwd;
    public String cpOrder; //CP订单号
    public String price; //充值金额
    /**
     * role starts as "" while the other caller-set fields start null; with Gson's default settings
     * null fields are left out of the JSON, but "" is written.
     */
    public String role = ""; //角色名
    public String server; //服务器相关信息
    public String goodsName; //商品名称
    public String payChannel; //支付渠道号
    public String goodsID; //道具id
    public String roleID; //角色id
    public String serverID; //服务器id
    public String serverName; //服务器名称
    public String roleName; //角色名称
    public String roleLevel; //角色等级
    public String payLevel; //vip等级
    /**
     * userName comes from the current user and is separate from username, which only setUsername
     * fills; both are serialized as distinct keys.
     */
    public String userName = WingSdkManager.getInstance().currentUser.getUsername() != null && !TextUtils.isEmpty(WingSdkManager.getInstance().currentUser.getUsername()) ? WingSdkManager.getInstance().currentUser.getUsername() : "";//用户登录名称
    public String uid = WingSdkManager.getInstance().currentUser.getUuid() != null && !TextUtils.isEmpty(WingSdkManager.getInstance().currentUser.getUuid()) ? WingSdkManager.getInstance().currentUser.getUuid() : "";//用户UID
    /**
     * imeiCode takes exactly the same value as uid, the current user's uuid or "".
     */
    public String imeiCode = WingSdkManager.getInstance().currentUser.getUuid() != null && !TextUtils.isEmpty(WingSdkManager.getInstance().currentUser.getUuid()) ? WingSdkManager.getInstance().currentUser.getUuid() : "";//取自用户UID
    /**
     * onlySignInfo is checked first, so when it is null, OAid, AAid, VAid, Udid and
     * OnlySignDeviceId all become "" instead of throwing.
     */
    public String OAid = WingSdkManager.getInstance().onlySignInfo != null && WingSdkManager.getInstance().onlySignInfo.oaid != null && !TextUtils.isEmpty(WingSdkManager.getInstance().onlySignInfo.oaid) ? WingSdkManager.getInstance().onlySignInfo.oaid : ""; //OAID
    public String AAid = WingSdkManager.getInstance().onlySignInfo != null && WingSdkManager.getInstance().onlySignInfo.aaid != null && !TextUtils.isEmpty(WingSdkManager.getInstance().onlySignInfo.aaid) ? WingSdkManager.getInstance().onlySignInfo.aaid : ""; //AAID
    public String VAid = WingSdkManager.getInstance().onlySignInfo != null && WingSdkManager.getInstance().onlySignInfo.vaid != null && !TextUtils.isEmpty(WingSdkManager.getInstance().onlySignInfo.vaid) ? WingSdkManager.getInstance().onlySignInfo.vaid : ""; //VAID
    @Deprecated
    public String Udid = WingSdkManager.getInstance().onlySignInfo != null && WingSdkManager.getInstance().onlySignInfo.udid != null && !TextUtils.isEmpty(WingSdkManager.getInstance().onlySignInfo.udid) ? WingSdkManager.getInstance().onlySignInfo.udid : ""; //UDID
    public String OnlySignDeviceId = WingSdkManager.getInstance().onlySignInfo != null && WingSdkManager.getInstance().onlySignInfo.deviceId != null && !TextUtils.isEmpty(WingSdkManager.getInstance().onlySignInfo.deviceId) ? WingSdkManager.getInstance().onlySignInfo.deviceId : ""; //设备唯一标识

    /**
     * Plain concatenation with no separator or null check: brand "X" with a null model gives
     * "Xnull".
     */
    public String brand = DeviceInfoCollector.getInstance().deviceInfo.brand + DeviceInfoCollector.getInstance().deviceInfo.model; //手机品牌+型号
    public String channel = SdkLogger.getInstance().store.channelId != null && !TextUtils.isEmpty(SdkLogger.getInstance().store.channelId) ? SdkLogger.getInstance().store.channelId : ""; //分包渠道号
    /**
     * Copies the app id from initParams, the same value ApiRequest sends as appid.
     */
    public String subChannel = WingSdkManager.getInstance().initParams.getAppId(); //分支渠道
    /**
     * Raw uuid with no fallback, so this can be null where uid is ""; Gson treats it and Udid as
     * separate keys because names are case-sensitive.
     */
    public String udid = WingSdkManager.getInstance().currentUser.getUuid(); //用户唯一ID
    public String sdkVersion = "2"; //sdk版本号
    /**
     * Falls back to the text "Null" rather than "", so receivers see a non-empty value even when
     * no play URL exists.
     */
    public String playUrl = (WingSdkManager.getInstance().currentUser.getPlayUrl() != null && !TextUtils.isEmpty(WingSdkManager.getInstance().currentUser.getPlayUrl())) ? WingSdkManager.getInstance().currentUser.getPlayUrl() : "Null";
    public String sid = (WingSdkManager.getInstance().currentUser.getSessionId() != null && !TextUtils.isEmpty(WingSdkManager.getInstance().currentUser.getSessionId())) ? WingSdkManager.getInstance().currentUser.getSessionId() : ""; //登陆校验码
    /**
     * Serialized under the key "extends", a Java keyword that cannot be a field name; it starts as
     * "" rather than null.
     */
    @SerializedName(value = "extends")
    public String extendsData = "";

    public String getCode() {
        return code;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public String getExtendsData() {
        return extendsData;
    }

    public String getGift_id() {
        return gift_id;
    }

    /**
     * gift_id, game_id, modelInfo and order_id are declared among the getters but behave like the
     * other caller-set fields, starting null.
     */
    public String gift_id;

    public String getGame_id() {
        return game_id;
    }

    public String game_id;

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getModelInfo() {
        return modelInfo;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String modelInfo, order_id;


    public String getPasswd() {
        return passwd;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public String getPrice() {
        return price;
    }

    public String getPwd() {
        return pwd;
    }

    public String getRole() {
        return role;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServer() {
        return server;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUsername() {
        return username;
    }


    public void setCode(String val) {
        code = val;
    }

    public void setCpOrder(String val) {
        this.cpOrder = val;
    }

    public void setExtendsData(String val) {
        this.extendsData = val;
    }

    public void setGame_id(String val) {
        this.game_id = val;
    }

    public void setGift_id(String val) {
        this.gift_id = val;
    }

    public void setGoodsID(String val) {
        this.goodsID = val;
    }

    public void setGoodsName(String val) {
        this.goodsName = val;
    }

    public void setMobile(String val) {
        this.mobile = val;
    }

    public void setModelInfo(String val) {
        this.modelInfo = val;
    }

    public void setOrder_id(String val) {
        this.order_id = val;
    }

    /**
     * Stores Md5Util.md5(val) rather than val, so getPasswd returns the hash; setPwd below keeps
     * its value as given.
     */
    public void setPasswd(String val) {
        this.passwd = Md5Util.md5(val);
    }

    public void setPayChannel(String val) {
        this.payChannel = val;
    }

    public void setPayLevel(String val) {
        this.payLevel = val;
    }

    public void setPrice(String val) {
        this.price = val;
    }

    public void setPwd(String val) {
        this.pwd = val;
    }

    public void setRole(String val) {
        this.role = val;
    }

    public void setRoleID(String val) {
        this.roleID = val;
    }

    public void setRoleLevel(String val) {
        this.roleLevel = val;
    }

    public void setRoleName(String val) {
        this.roleName = val;
    }

    public void setServer(String val) {
        this.server = val;
    }

    public void setServerID(String val) {
        this.serverID = val;
    }

    public void setServerName(String val) {
        this.serverName = val;
    }

    /**
     * Fills username only; userName keeps the current user's name captured at construction.
     */
    public void setUsername(String val) {
        this.username = val;
    }


}

/*
 * Payment request that the game fills in and the pay plugin reads through its getters. Its units
 * differ from the order request: price is yuan as text, while the order amounts are fen integers,
 * so "6" here corresponds to 600 there. sign has a setter but no getter, so it is read back only
 * through serialization and toString.
 */
package com.selrador.game.union.model;

/**
 * 类描述：支付参数 (Gson; field names are the wire names). price is whole yuan as text.
 */
public class GameUnionPayParams {

    /**
     * 服务器id
     */
    private String serverID;

    /**
     * 服务器名称
     */
    private String serverName;

    /**
     * 角色id
     */
    private String roleID;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 角色等级
     */
    private int roleLevel;

    /**
     * 商品id
     */
    private String productID;

    /**
     * 商品名称
     */
    private String productName;

    /**
     * 单价，整数元
     */
    private String price;

    /**
     * 购买数量
     */
    private int buyNum;

    /**
     * 订单号：游戏传入游戏订单号，下单后为联运订单号
     */
    private String orderID;

    /**
     * 支付回调地址
     */
    private String payNotifyUrl;

    /**
     * 扩展信息
     */
    private String extension;

    /**
     * 下单返回的签名
     */
    private String sign;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * roleLevel is an int here, though the role extra data stores the level as text.
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Returned exactly as stored; nothing checks that it is a whole number, so null or "6.5" come
     * back unchanged.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Zero until set, because the field is a primitive int; roleLevel behaves the same way.
     */
    public int getBuyNum() {
        return buyNum;
    }

    /**
     * Not checked. With price "6" and buyNum 2 the purchase comes to 12 yuan, but no total is kept
     * in this class.
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    /**
     * Which order number this returns depends on whether the order step has already called
     * setOrderID.
     */
    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Write-only: the value is read back only by serialization and toString.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Lists all thirteen fields, sign included; null strings print as the word null inside quotes,
     * e.g. sign='null'.
     */
    @Override
    public String toString() {
        return "GameUnionPayParams{" +
                "serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", productID='" + productID + '\'' +
                ", productName='" + productName + '\'' +
                ", price='" + price + '\'' +
                ", buyNum=" + buyNum +
                ", orderID='" + orderID + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", extension='" + extension + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}

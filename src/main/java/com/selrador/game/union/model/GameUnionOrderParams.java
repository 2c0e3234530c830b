/*
 * Order request filled from the game's payment data. It has setters only, so values go in once and
 * leave only through serialization. Nothing here checks ranges or keeps the fields consistent with
 * each other.
 */
package com.selrador.game.union.model;

/**
 * 类描述：联运下单参数 (Gson; field names are the wire names). money and total are in fen.
 */
public class GameUnionOrderParams {

    /**
     * 客户端支付："1"
     */
    private String isClientPay;

    /**
     * 联运用户id
     */
    private int uid;

    /**
     * 购买数量
     */
    private int nums;

    /**
     * 单价（分）
     */
    private int money;

    /**
     * 总价（分）
     */
    private int total;

    /**
     * 游戏订单号
     */
    private String gameOrder;

    /**
     * 商品id
     */
    private String productID;

    /**
     * 商品名称
     */
    private String productName;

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
     * 服务器id
     */
    private String serverID;

    /**
     * 服务器名称
     */
    private String serverName;

    /**
     * 支付回调地址
     */
    private String notifyUrl;

    /**
     * 扩展信息
     */
    private String extension;

    /**
     * A string, not a boolean, so the exact text given is what gets sent.
     */
    public void setIsClientPay(String isClientPay) {
        this.isClientPay = isClientPay;
    }

    /**
     * The union user id is an int here, while the role extra data keeps its user id as text.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Stored as given; a zero or negative count is not rejected.
     */
    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * total is not computed from money and nums here, so the caller keeps them in step: 2 items at
     * 600 fen each give a total of 1200.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setGameOrder(String gameOrder) {
        this.gameOrder = gameOrder;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}

/*
 * Role data the game passes to submitExtraData, which the user plugin forwards unchanged to the
 * channel SDK. userId and userName have setters only, so once set they are read only through
 * serialization.
 */
package com.selrador.game.union.model;

/**
 * 类描述：游戏角色信息 (Gson; field names are the wire names). dataType is one of GameRoleParams.TYPE_* (1-5).
 */
public class GameUnionUserExtraData {

    /**
     * 数据类型
     */
    private int dataType;

    /**
     * 角色id
     */
    private String roleId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 角色等级
     */
    private String roleLevel;

    /**
     * 服务器id
     */
    private int serverId;

    /**
     * 服务器名称
     */
    private String serverName;

    /**
     * 付费等级
     */
    private String payLevel;

    /**
     * 扩展信息
     */
    private String extension;

    /**
     * 联运用户id
     */
    private String userId;

    /**
     * 渠道用户名
     */
    private String userName;

    public int getDataType() {
        return dataType;
    }

    /**
     * No range check: values outside 1 to 5 are stored as given, and a type that was never set
     * reads as 0.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * The level is text here but an int in the pay request, so a level of 12 is passed as "12".
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * The server id is an int here, while the pay request keeps it as text; an id that was never
     * set reads as 0.
     */
    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * There is no getter; the union user id is read back only through serialization.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

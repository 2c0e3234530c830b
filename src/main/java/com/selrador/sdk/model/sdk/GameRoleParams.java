/*
 * Describes one game role event, its type and the server and role fields that go with it, as
 * public fields with getters, setters and a toString that prints each field on its own line.
 */
package com.selrador.sdk.model.sdk;

public class GameRoleParams {
  // 角色类型：选择区服 1，创建角色 2，进入游戏 3，角色升级 4，退出游戏 5
  public final static int TYPE_SELECT_SERVER = 1;
  public final static int TYPE_CREATE_ROLE = 2;
  public final static int TYPE_ENTER_GAME = 3;
  public final static int TYPE_LEVEL_UP = 4;
  public final static int TYPE_EXIT_GAME = 5;

  /**
   * Expected to hold one of the TYPE_ constants above, but setType accepts any int because nothing
   * here checks the range.
   */
  public int type;
  public String serverID;
  public String serverName;
  public String roleID;
  public String roleName;
  /**
   * Role level, pay level and extendstr are kept as strings, so any numeric level is passed
   * through as text and never parsed here.
   */
  public String roleLV;
  public String payLevel;
  public String extendstr;

  public String getExtendstr() {
    return extendstr;
  }

  public String getPayLevel() {
    return payLevel;
  }

  public String getRoleID() {
    return roleID;
  }

  public String getRoleLV() {
    return roleLV;
  }

  public String getRoleName() {
    return roleName;
  }

  public String getServerID() {
    return serverID;
  }

  public String getServerName() {
    return serverName;
  }

  public int getType() {
    return type;
  }

  public void setExtendstr(String extendstr) {
    this.extendstr = extendstr;
  }

  public void setPayLevel(String payLevel) {
    this.payLevel = payLevel;
  }

  public void setRoleID(String roleID) {
    this.roleID = roleID;
  }

  public void setRoleLV(String roleLV) {
    this.roleLV = roleLV;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public void setServerID(String serverID) {
    this.serverID = serverID;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("GameRoleParams{");
    // Each field goes on its own line, opened with a comma and quote, and null fields print as the
    // text null.
    sb.append("\ntype='").append(type).append('\n');
    sb.append(", serverID='").append(serverID).append('\n');
    sb.append(", serverName='").append(serverName).append('\n');
    sb.append(", roleID='").append(roleID).append('\n');
    sb.append(", roleName='").append(roleName).append('\n');
    sb.append(", roleLV='").append(roleLV).append('\n');
    sb.append(", payLevel='").append(payLevel).append('\n');
    sb.append(", extendstr='").append(extendstr).append('\n');
    sb.append('}');
    return sb.toString();
  }
}

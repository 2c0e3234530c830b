/*
 * Payment data the game hands to the SDK, kept entirely as text. Every field is public and also
 * sits behind a getter and setter, so direct writes bypass the setters. extendStr has only a
 * getter and is set through field access.
 */
package com.selrador.sdk.model.sdk;

/**
 * @备注 游戏支付的参数
 * Sent to WingActivity as JSON inside WingPayParams, so the field names are the JSON keys. price is
 * in yuan and kept as text.
 */
public class PayParams {

  public String price; //充值金额(元)
  /**
   * Text here, whereas the role extra data keeps the server id as an int.
   */
  public String serverId;
  public String serverName;
  public String roleID;
  public String roleName;
  /**
   * Text here, whereas the union pay request stores the role level as an int.
   */
  public String roleLevel;
  public String productId;
  public String productName;
  public String cpOrder; //CP订单号
  public String extendStr;

  public String getCpOrder() {
    return cpOrder;
  }

  public String getExtendStr() {
    return extendStr;
  }

  public String getPrice() {
    return price;
  }

  public String getProductId() {
    return productId;
  }

  public String getProductName() {
    return productName;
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

  public String getServerId() {
    return serverId;
  }

  public String getServerName() {
    return serverName;
  }

  public void setCpOrder(String cpOrder) {
    this.cpOrder = cpOrder;
  }

  /**
   * Stored without checks, so a price such as "6" or "6.50" is kept exactly as given.
   */
  public void setPrice(String price) {
    this.price = price;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public void setRoleID(String roleID) {
    this.roleID = roleID;
  }

  public void setRoleLevel(String roleLevel) {
    this.roleLevel = roleLevel;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  /**
   * Each value is followed by a line break, so the output has one line per field: price "6" gives
   * price='6 and then a newline, and null values print as null.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("PayParams{");
    sb.append("\nprice='").append(price).append('\n');
    sb.append(", serverId='").append(serverId).append('\n');
    sb.append(", serverName='").append(serverName).append('\n');
    sb.append(", roleID='").append(roleID).append('\n');
    sb.append(", roleName='").append(roleName).append('\n');
    sb.append(", roleLevel='").append(roleLevel).append('\n');
    sb.append(", productId='").append(productId).append('\n');
    sb.append(", productName='").append(productName).append('\n');
    sb.append(", cpOrder='").append(cpOrder).append('\n');
    sb.append(", extendStr='").append(extendStr).append('\n');
    sb.append('}');
    return sb.toString();
  }
}

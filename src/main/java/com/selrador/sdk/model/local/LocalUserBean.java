/*
 * Holds one locally saved account as public fields with matching accessors. equals identifies an
 * account by username, and also by uid when the compared bean has a nonzero uid. toString prints
 * every field on its own line, with the login time formatted through DateUtils.
 */
package com.selrador.sdk.model.local;

import support.common.android.base.tools.util.helper.DateUtils;

import androidx.annotation.Nullable;

/**
 * @备注 保存本地用户信息的bean
 */
public class LocalUserBean {

  public int uid;
  public String username;
  public String password;
  public boolean isAutoLogin;
  public long loginTime;

  public int getUid() {
    return uid;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public boolean isAutoLogin() {
    return isAutoLogin;
  }

  public void setAutoLogin(boolean autoLogin) {
    isAutoLogin = autoLogin;
  }

  public long getLoginTime() {
    return loginTime;
  }

  public void setLoginTime(long loginTime) {
    this.loginTime = loginTime;
  }


  /**
   * A uid of 0 on the other bean means uids are not compared, so a bean with uid 0 named "a"
   * equals any bean named "a". With uid 5, both uid and name must match. Arguments that are not a
   * LocalUserBean fall back to Object identity.
   */
  @Override
  public boolean equals(@Nullable Object object) {
    boolean result;
    if (object instanceof LocalUserBean) {
      LocalUserBean bean = (LocalUserBean) object;
      if (bean.uid == 0) {
        result = bean.username.equals(this.username);
      } else {
        result = bean.uid == this.uid && bean.username.equals(this.username);
      }
    } else {
      result = super.equals(object);
    }
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("{");
    sb.append("\nuid=").append(uid);
    sb.append('\n');
    sb.append(", username='").append(username).append('\n');
    sb.append(", password='").append(password).append('\n');
    sb.append(", isAutoLogin='").append(isAutoLogin).append('\n');
    sb.append(", loginTime='").append(DateUtils.formatTime(loginTime)).append('\n');
    sb.append('}');
    return sb.toString();
  }
}

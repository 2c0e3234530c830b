/*
 * Bundles the game Activity with the app id and login key needed for initialization; the
 * three-argument constructor fills them through the setters, while the empty constructor leaves
 * all three null until set.
 */
package com.selrador.sdk.model.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * @备注 游戏初始化的参数
 */
public class InitParams {

  public Activity gameActivity;
  public String appId;
  public String loginKey;

  public InitParams() {}

  public InitParams(
    @NonNull Activity activity,
    @NonNull String appId,
    @NonNull String loginKey
  ) {
    setGameActivity(activity);
    setAppId(appId);
    setLoginKey(loginKey);
  }
  public String getAppId() {
    return appId;
  }

  public Activity getGameActivity() {
    return gameActivity;
  }

  public String getLoginKey() {
    return loginKey;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setGameActivity(Activity gameActivity) {
    this.gameActivity = gameActivity;
  }

  public void setLoginKey(String loginKey) {
    this.loginKey = loginKey;
  }

}

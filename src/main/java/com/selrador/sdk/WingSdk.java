/*
 * Thin entry point for the game. Each public method forwards to the matching method of the
 * WingSdkManager singleton and adds no logic of its own, so behaviour and callbacks are decided
 * there. The listener given to init is passed on unchanged, and onExit maps to exitSdk.
 */
package com.selrador.sdk;

import android.app.Application;

import androidx.annotation.NonNull;

import app.sdk.WingSdkManager;

import com.selrador.sdk.impl.sdk.ISdkListener;
import com.selrador.sdk.model.sdk.GameRoleParams;
import com.selrador.sdk.model.sdk.InitParams;
import com.selrador.sdk.model.sdk.PayParams;

/**
 * Wing 渠道sdk主要调用类
 */
public class WingSdk {

  public static WingSdk instance;

  public static WingSdk getInstance() {
    // Creation is locked on the class so that concurrent first calls share one instance.
    synchronized (WingSdk.class) {
      if (instance == null) {
        instance = new WingSdk();
      }
    }
    return instance;
  }

  /**
   * 调用初始化
   *
   * @param initParams 初始化参数
   * @param iSdkListener   回调接口
   */
  public void init(@NonNull InitParams initParams, @NonNull ISdkListener iSdkListener) {
    WingSdkManager.getInstance().init(initParams, iSdkListener);
  }

  /**
   * Called from WingApplication.onCreate, which runs before any activity of the app is created.
   */
  public void initApplication(Application application) {
    WingSdkManager.getInstance().initApplication(application);
  }

  /**
   * 调用登录
   */
  public void login() {
    WingSdkManager.getInstance().login();
  }

  /**
   * 用户注销
   */
  public void logout() {
    WingSdkManager.getInstance().logout();
  }

  /**
   * 退出游戏
   */
  public void onExit() {
    WingSdkManager.getInstance().exitSdk();
  }

  /**
   * 调用支付
   */
  public void pay(@NonNull PayParams payParams) {
    WingSdkManager.getInstance().pay(payParams);
  }

  /**
   * 提交角色
   */
  public void submitGameInfo(GameRoleParams gameRoleParams) {
    WingSdkManager.getInstance().submitGameInfo(gameRoleParams);
  }

  /**
   * 切换账号
   */
  public void switchAccount() {
    WingSdkManager.getInstance().switchAccount();
  }
}

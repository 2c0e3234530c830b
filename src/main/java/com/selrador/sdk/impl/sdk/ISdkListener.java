package com.selrador.sdk.impl.sdk;

import com.selrador.sdk.model.code.Code;
import com.selrador.sdk.model.sdk.GameRoleParams;
import com.selrador.sdk.model.sdk.UserParams;

/**
 * SDK对外开放的sdk接口
 */
public interface ISdkListener {

  /**
   * Sdk初始化成功
   */
  void initSuccess();

  /**
   * 登录成功
   */
  void loginSuccess(UserParams userParams);

  /**
   * 提交角色信息成功
   */
  void submitGameInfoSuccess(GameRoleParams gameRoleParams);

  /**
   * Sdk注销成功
   */
  void logout();

  /**
   * 支付回调
   */
  void payCallback(String json);

  /**
   * 错误回调
   * @param code      回调码
   * @param message   回调消息
   */
  void onErrorCallback(Code code, String message);

  /***
   * 是否退出游戏
   * @param isExit  是否退出回调
   */
  void onExist(boolean isExit);
}

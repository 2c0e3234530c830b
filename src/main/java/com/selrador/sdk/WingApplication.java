/*
 * Application subclass whose onCreate hands the application to WingSdk.initApplication.
 */
package com.selrador.sdk;

import android.app.Application;

public class WingApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    // 渠道Application里添加初始化代码
    WingSdk.getInstance().initApplication(this);
  }
}

/*
 * Wraps one API call as a service name plus a data string, adding appId, androidId and a fixed
 * sdkVersion at construction.
 */
package com.selrador.sdk.model.api;

import app.report.core.DeviceInfoCollector;
import app.sdk.WingSdkManager;

import com.google.gson.annotations.SerializedName;

public class ApiRequest {

    public String service;
    public String data;
    @SerializedName("appid")
    public String appId = WingSdkManager.getInstance().initParams.getAppId();
    public String androidId = DeviceInfoCollector.getInstance().deviceInfo.androidId; //手机安卓id
    public String sdkVersion = "2"; //sdk版本号

    public String getData() {
        return data;
    }

    public String getService() {
        return service;
    }


    public void setData(String val) {
        this.data = val;
    }

    public void setService(String val) {
        this.service = val;
    }

}

package com.selrador.game.union.model.api;

import com.selrador.game.union.manager.GameUnionManager;

/**
 * 类描述：联运接口请求参数 (Gson; field names are the form names, null fields are left out).
 * appID is read from the init params at construction, so a request is built only after init.
 */
public class GameUnionApiRequest {

    private String service;
    private String appID;
    private String channelID;
    private String sdkChannelID;
    private String uuid;
    private String extension;
    private String sign;

    public GameUnionApiRequest() {
        this.appID = GameUnionManager.getInstance().getInitParams().getAppId();
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setSdkChannelID(String sdkChannelID) {
        this.sdkChannelID = sdkChannelID;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

package app.wing.sdk.core;

import app.model.ChannelParams;

/**
 * Holds the channel values sent with every gateway request. Values not known stay empty.
 */
public class SdkLogger {
    public static SdkLogger instance;

    public ChannelParams store = new ChannelParams();

    public static synchronized SdkLogger getInstance() {
        if (instance == null) {
            instance = new SdkLogger();
        }
        return instance;
    }
}

/*
 * Payment plugin that passes each pay request to the shared Channel_DefaultSdk instance and
 * reports every method name as supported; the Activity argument is not kept.
 */
package com.selrador.game.union.channel;

import android.app.Activity;

import com.selrador.game.union.impl.plugin.IPay;
import com.selrador.game.union.model.GameUnionPayParams;

public class Channel_DefaultSdk_Pay implements IPay {

    public Channel_DefaultSdk_Pay(Activity activity) {

    }

    @Override
    public void pay(GameUnionPayParams data) {
        Channel_DefaultSdk.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}

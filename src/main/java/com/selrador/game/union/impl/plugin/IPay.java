package com.selrador.game.union.impl.plugin;

import com.selrador.game.union.base.sdk.PaySdk;

/**
 * Pay plugin (plugin type 2); pay and isSupportMethod come from PaySdk.
 */
public interface IPay extends PaySdk {
}

/*
 * SDK part that takes payment parameters and reports supported methods.
 */
package com.selrador.game.union.base.sdk;

import com.selrador.game.union.model.GameUnionPayParams;

public interface PaySdk extends MethodSupport {

    void pay(GameUnionPayParams params);
}

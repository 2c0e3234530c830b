/*
 * Delivers a request's result as JSON text, or a failure message.
 */
package com.selrador.game.union.impl.api;

public interface IJsonCallback {
    void onSuccess(String data);

    void onFailed(String msg);
}

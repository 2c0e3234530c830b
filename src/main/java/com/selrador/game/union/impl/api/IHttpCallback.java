/*
 * Receives the result of an HTTP post: parsed JSON or failure message.
 */
package com.selrador.game.union.impl.api;

import org.json.JSONObject;

public interface IHttpCallback {
    void onSuccess(JSONObject jsonObject);

    void onFailed(String message);
}

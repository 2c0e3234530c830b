/*
 * Delivers a posted request's JSON result or failure message.
 */
package com.selrador.game.union.base.callback;

import org.json.JSONObject;

/**
 * sdk api callback
 */
public interface ApiCallback {
    void onSuccess(JSONObject jsonObject);

    void onFailure(String e);
}

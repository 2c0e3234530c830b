package com.selrador.game.union.base.callback;

/**
 * SDK API Result Handler
 */
public interface ApiResultHandler {

    /**
     * On Result
     */
    void onResult(String result);

    /**
     * On Error
     */
    void onError(String error);
}

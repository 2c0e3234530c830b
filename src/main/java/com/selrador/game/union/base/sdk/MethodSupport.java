/*
 * Lets an SDK report whether it handles a named method.
 */
package com.selrador.game.union.base.sdk;

public interface MethodSupport {

    boolean isSupportMethod(String methodName);
}

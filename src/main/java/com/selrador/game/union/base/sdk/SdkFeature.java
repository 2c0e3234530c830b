/*
 * Empty interface that declares no methods at all.
 */
package com.selrador.game.union.base.sdk;

public interface SdkFeature {
}

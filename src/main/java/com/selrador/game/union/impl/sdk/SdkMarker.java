/*
 * Declares no members, so implementing it adds only a type.
 */
package com.selrador.game.union.impl.sdk;

public interface SdkMarker {
}

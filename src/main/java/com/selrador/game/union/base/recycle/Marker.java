/*
 * Empty marker interface that declares no methods.
 */
package com.selrador.game.union.base.recycle;

public interface Marker {
}

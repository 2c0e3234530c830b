package com.selrador.game.union.base.recycle;

/**
 * Support Recycle
 *
 */
public interface Releasable {

    /**
     * 回收资源
     */
    void release();
}

/*
 * Holds Releasable callbacks registered one by one and releases them all at once in
 * dispatchAndClear, which empties the list as it goes.
 */
package com.selrador.game.union.callback;

import com.selrador.game.union.base.recycle.Marker;
import com.selrador.game.union.base.recycle.Releasable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackRegistry implements Marker {

    private List<Releasable> callbacks;

    public CallbackRegistry() {
        callbacks = new CopyOnWriteArrayList<>();
    }

    public void register(Releasable callback) {
        this.callbacks.add(callback);
    }

    public void unregister(Releasable callback) {
        if (!callbacks.isEmpty()) {
            callbacks.remove(callback);
        }
    }

    public void dispatchAndClear() {
        // The copy-on-write snapshot lets each entry be removed inside this loop.
        for (Releasable callback : callbacks) {
            callback.release();
            unregister(callback);
        }
    }

}

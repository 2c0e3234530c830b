/*
 * A Runnable for a background thread. It waits two seconds and then, on the game activity's UI
 * thread, starts the float view's animation set on the logo. The animation starts only if the view
 * is flagged as dragging and the logo has no animation attached. An interruption or other
 * exception is passed to the float view's error method.
 */
package app.wing.client.ui.view.floating;

import app.sdk.WingSdkManager;

import com.selrador.sdk.ui.view.floatview.FloatView;

public class FloatHideTask implements Runnable {

    public final FloatView floatView;

    public FloatHideTask(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void run() {
        try {
            // Thread.sleep blocks whichever thread runs this task, so the task must not run on the
            // UI thread.
            Thread.sleep(2000);

            WingSdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The null check keeps an animation that is already attached from being
                    // restarted.
                    if (floatView.isDragging && floatView.logoView.getAnimation() == null) {
                        floatView.logoView.startAnimation(floatView.animationSet);
                    }
                }
            });

        } catch (Exception e) {
            floatView.error(e, "sleep");
        }
    }
}

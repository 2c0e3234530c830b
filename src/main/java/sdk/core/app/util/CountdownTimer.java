package sdk.core.app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Seconds countdown on the main thread. configure sets the length and listener, start runs it:
 * onProgress gets the remaining seconds once a second (120, 119, ... 1), then onFinished is called.
 */
public class CountdownTimer {

    public interface CountdownListener {
        void onProgress(long remainingSeconds);

        void onFinished();
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public long seconds;
    public long remaining;
    public CountdownListener listener;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining > 0) {
                listener.onProgress(remaining);
                remaining--;
                handler.postDelayed(this, 1000L);
            } else {
                listener.onFinished();
            }
        }
    };

    /**
     * Stores the length and listener; a countdown still running is cancelled.
     */
    public void configure(long seconds, CountdownListener listener) {
        handler.removeCallbacks(tick);
        this.seconds = seconds;
        this.listener = listener;
    }

    /**
     * Starts from the configured length, restarting a countdown still running.
     */
    public void start() {
        handler.removeCallbacks(tick);
        remaining = seconds;
        handler.post(tick);
    }
}

/*
 * Calls the TickListener again and again on a Handler, intervalMs apart (33 by default), until
 * stop is called. The default handler uses the constructing thread's looper, and setting
 * useBackgroundThread before start moves the ticks to a new HandlerThread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class RepeatingHandler {

    public TickListener callback;
    public RepeatRunnable repeatRunnable;
    public volatile boolean running = false;
    public int intervalMs = 33;
    public Handler handler;
    public HandlerThread handlerThread;
    public boolean useBackgroundThread = false;

    public RepeatingHandler() {
        repeatRunnable = new RepeatRunnable();
        // new Handler() takes the looper of the constructing thread, so this object must be built
        // on a thread that has one.
        handler = new Handler();
    }

    public void start() {
        if (!running) {
            running = true;
            if (useBackgroundThread) {
                handlerThread = new HandlerThread("ExoMedia_Repeater_HandlerThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
            handler.postDelayed(repeatRunnable, intervalMs);
        }
    }

    public void stop() {
        // Pending ticks are removed from the handler, and quitting the thread drops any others.
        handler.removeCallbacks(repeatRunnable);
        if (handlerThread != null) handlerThread.quit();
        running = false;
    }

    public interface TickListener {
        void onTick();
    }

    public class RepeatRunnable implements Runnable {

        @Override
        public void run() {
            if (callback != null) {
                callback.onTick();
            }
            if (running) {
                // The delay starts after onTick returns, so each period is intervalMs plus the
                // time the callback takes.
                handler.postDelayed(repeatRunnable, intervalMs);
            }
        }

    }

}

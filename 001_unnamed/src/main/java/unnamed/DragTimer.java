package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Scrolls in steps while a drag stays in an edge area: one step every interval, at the given
 * speed in pixels a second, until stop() is called.
 */
public class DragTimer implements EdgeScrollListener, Runnable {
    public interface Callback {
        void scrollBy(int dy);
    }

    public final Callback callback;
    public final long interval;
    public final long speed;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean up;
    public boolean running;

    public DragTimer(Callback callback, long interval, long speed) {
        this.callback = callback;
        this.interval = interval;
        this.speed = speed;
    }

    @Override
    public void startScroll(boolean up) {
        this.up = up;
        if (!running) {
            running = true;
            run();
        }
    }

    @Override
    public void run() {
        int step = (int) (speed * interval / 1000);
        callback.scrollBy(up ? -step : step);
        handler.postDelayed(this, interval);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }
}

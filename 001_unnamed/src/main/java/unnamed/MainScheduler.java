package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The scheduler of the main thread, shared by the ads code.
 */
public final class MainScheduler {
    public static Scheduler instance;

    private MainScheduler() {
    }

    public static synchronized Scheduler get() {
        if (instance == null) {
            instance = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
        }
        return instance;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tasks posted before its owner has loaded and runs them, in order, on the main thread
 * once flushed; after that, posted tasks run on the main thread at once.
 */
public class MainExecutor {
    public List<Runnable> pending = new ArrayList<>();

    public void post(Runnable task) {
        if (pending != null) {
            pending.add(task);
        } else {
            MainThreadUtils.post(task);
        }
    }

    public void flush() {
        List<Runnable> tasks = pending;
        if (tasks == null) {
            return;
        }
        pending = null;
        for (Runnable task : tasks) {
            MainThreadUtils.post(task);
        }
    }
}

package unnamed;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Runner that defers tasks until it is ready.
 *
 * Tasks posted while the runner is in a ready state are executed immediately.
 *
 * The Runner becomes Ready on the first call to {@link #flush()}.
 */
public class DeferredRunner {
    /**
     * The task list is created lazily in post, so it can be null until the first deferred task.
     */
    public RunnableQueue queue = new RunnableQueue();
    public boolean ready = false;

    /**
     * Try to run the specified task immediately, otherwise defer it.
     *
     * @return null if the task was run immediately, otherwise the task.
     */
    @Nullable
    public Runnable post(Runnable runnable) {
        if (ready) {
            // Once ready, the task runs right away on the caller's thread.
            runnable.run();
            return null;
        } else {
            if (queue.pending == null) {
                queue.pending = new ArrayList<>();
            }
            queue.pending.add(runnable);
            return runnable;
        }
    }

    /**
     * Mark the runner ready and run all pending tasks.
     */
    public void flush() {
        // The guard means only the first call runs the queued tasks; later calls do nothing.
        if (!ready) {
            ready = true;
            queue.run();
        }
    }
}

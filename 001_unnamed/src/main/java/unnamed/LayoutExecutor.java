/*
 * Provides one executor shared by every caller for AsyncTask layout work, built once in the static
 * initializer through the app's executor registry. execute passes each task and its params to
 * TaskRunner with that executor.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;

public class LayoutExecutor {

    public static final LayoutExecutor instance = new LayoutExecutor();

    public static final Executor executor;

    static {
        ServiceRegistry factory = AppServices.getExecutor();
        new PriorityTaskQueue();
        // Created once when the class loads.
        executor = factory.createExecutor(
                "layout-executor",
                1,
                1,
                60,
                Process.THREAD_PRIORITY_DEFAULT, false);
    }

    public <Params, Progress, Result> boolean execute(
            AsyncTask<Params, Progress, Result> task,
            Params... params) {
        return TaskRunner.execute(executor, task, params);
    }

    // This queue always inserts at the head
    public static class PriorityTaskQueue extends LinkedBlockingDeque {
        @Override
        public boolean add(Object o) {
            return offerFirst((Runnable) o);
        }

        @Override
        public boolean offer(Object o) {
            return offerFirst((Runnable) o);
        }
    }
}

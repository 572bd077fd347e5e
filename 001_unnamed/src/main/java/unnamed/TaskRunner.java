package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs tasks off the main thread: a runner posts runnables to its task thread, and the static
 * helpers start async tasks on an executor, answering false when the executor refuses one.
 */
public abstract class TaskRunner {

    public interface Callback {
        void execute();
    }

    public abstract void postTask(Runnable runnable);

    public abstract void runTask(Runnable runnable);

    public abstract boolean isTaskThread();

    @SafeVarargs
    public static <Params> boolean execute(AsyncTask<Params, ?, ?> task, Params... params) {
        return execute(AsyncTask.THREAD_POOL_EXECUTOR, task, params);
    }

    @SafeVarargs
    public static <Params> boolean execute(Executor executor, AsyncTask<Params, ?, ?> task,
            Params... params) {
        try {
            task.executeOnExecutor(executor, params);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }
}

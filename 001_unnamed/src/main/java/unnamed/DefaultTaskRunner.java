package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every task in order on one background thread of its own.
 */
public class DefaultTaskRunner extends TaskRunner {
    public volatile Thread taskThread;

    public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskRunner");
        thread.setDaemon(true);
        taskThread = thread;
        return thread;
    });

    @Override
    public void postTask(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void runTask(Runnable runnable) {
        if (isTaskThread()) {
            runnable.run();
        } else {
            postTask(runnable);
        }
    }

    @Override
    public boolean isTaskThread() {
        return Thread.currentThread() == taskThread;
    }
}

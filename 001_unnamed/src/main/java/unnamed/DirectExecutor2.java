package unnamed;

import java.util.concurrent.Executor;

/**
 * Executor that executes tasks directly in the current thread.
 */
public final class DirectExecutor2 implements Executor {

    @Override
    public final void execute(Runnable command) {
        // Runs synchronously on the caller's thread; anything the command throws reaches the
        // caller.
        command.run();
    }

}

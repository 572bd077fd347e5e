package unnamed;

import java.util.concurrent.Executor;

/**
 * Executes tasks in the calling thread.
 */
public class DirectExecutor implements Executor {
  /** Runs command in the calling thread. */
  @Override public void execute(Runnable command) {
    // Runs synchronously, so any exception from the command reaches the caller.
    command.run();
  }
}

/*
 * Executes each command by posting it to the current delegate of the SingletonTaskExecutor
 * singleton.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorAdapter implements Executor {
    @Override
    public void execute(Runnable command) {
        SingletonTaskExecutor.getInstance().delegate.postTask(command);
    }
}

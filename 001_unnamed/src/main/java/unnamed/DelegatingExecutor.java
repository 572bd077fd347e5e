package unnamed;

import java.util.concurrent.Executor;

/**
 * Executor that hands every task to another one.
 */
public class DelegatingExecutor implements Executor {
    public final Executor delegate;

    public DelegatingExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}

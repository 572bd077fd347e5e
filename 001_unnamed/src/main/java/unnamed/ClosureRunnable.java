/*
 * A Runnable that, when run, closes the given SendChannel normally by passing a null cause.
 */
package unnamed;

import kotlinx.coroutines.channels.SendChannel;

public class ClosureRunnable implements Runnable {
    public final SendChannel<?> target;

    public ClosureRunnable(SendChannel<?> target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.close(null);
    }
}

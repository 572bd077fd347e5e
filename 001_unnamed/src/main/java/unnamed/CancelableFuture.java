/*
 * A CompletableFuture whose cancel(true) first cancels the linked Task and then cancels itself;
 * cancel(false) leaves the Task untouched.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public class CancelableFuture extends CompletableFuture {
    public final Task signal;

    public CancelableFuture(TaskFutures.Binding handle, Task signal) {
        super();
        this.signal = signal;
    }

    @Override
    public boolean cancel(boolean z) {
        Task signal;
        if (z) {
            signal = this.signal;
            signal.cancel();
        }
        return super.cancel(z);
    }
}

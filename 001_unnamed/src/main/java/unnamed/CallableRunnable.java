package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

/**
 * A {@link Runnable} that runs a {@link Callable} and passes its result or exception to a
 * {@link TaskCompletionSource}.
 */
public final class CallableRunnable implements Runnable {
    public final TaskCompletionSource listener;
    public final Callable callable;

    public CallableRunnable(TaskCompletionSource listener, Callable callable) {
        this.listener = listener;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            // Any Exception from the callable, checked or not, goes to setException. An Error is
            // not caught and leaves run().
            listener.setResult(callable.call());
        } catch (Exception e) {
            listener.setException(e);
        }
    }
}

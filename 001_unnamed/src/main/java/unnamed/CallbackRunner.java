/*
 * Runnable that calls onResult on the given ValueCallback with a null value each time it runs.
 */
package unnamed;

public final class CallbackRunner implements Runnable {
    private final ValueCallback callback;

    public CallbackRunner(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(null);
    }
}

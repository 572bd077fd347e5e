/*
 * Delivers a failure on the callback executor, passing the wrapping ExecutorCallbackCall rather
 * than the raw call to the user's onFailure.
 */
package unnamed;

public class FailureRunnable<T> implements Runnable {
    public final ExecutorCallback<T> executorCallback;
    public final Throwable throwable;

    public FailureRunnable(ExecutorCallback<T> executorCallback, Throwable throwable) {
        this.executorCallback = executorCallback;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        executorCallback.callback.onFailure(executorCallback.callbackCall,throwable);
    }
}

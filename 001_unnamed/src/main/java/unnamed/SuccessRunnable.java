/*
 * Delivers a response on the callback executor, but first checks the delegate's cancel flag. A
 * call canceled after its response arrived is reported to onFailure with IOException("Canceled")
 * instead.
 */
package unnamed;

import java.io.IOException;

public class SuccessRunnable<T> implements Runnable{
    public final ExecutorCallback<T> executorCallback;
    public final Response<T> response;

    public SuccessRunnable(ExecutorCallback<T> executorCallback, Response<T> response) {
        this.executorCallback = executorCallback;
        this.response = response;
    }

    @Override
    public void run() {
        if (executorCallback.callbackCall.delegate.isCanceled()) {
            executorCallback.callback.onFailure(executorCallback.callbackCall, new IOException("Canceled"));
        } else {
            executorCallback.callback.onResponse(executorCallback.callbackCall, response);
        }
    }
}

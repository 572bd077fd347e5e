/*
 * Runs a Callable, typically on the worker that ThreadExecutor.callAsync posts it to, and turns
 * any exception into a null result. It then posts a ResultDelivery to the supplied handler, so the
 * callback runs on that handler's thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;

public class CallableTask implements Runnable {
    public final Callable task;
    public final Handler handler;
    public final ThreadExecutor.ResultCallback callback;

    public CallableTask(ThreadExecutor thread, Callable task, Handler handler, ThreadExecutor.ResultCallback callback) {
        this.task = task;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object result = null;
        try {
            result = task.call();
        } catch (Exception e) {
            // ignore
        }
        handler.post(new ResultDelivery(this, result));
    }
}

/*
 * Runs on the handler passed to CallableTask and gives the computed result, which may be null, to
 * that task's callback.
 */
package unnamed;

public class ResultDelivery implements Runnable {
    public final CallableTask task;
    public final Object result;

    public ResultDelivery(CallableTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.callback.onResult(result);
    }
}

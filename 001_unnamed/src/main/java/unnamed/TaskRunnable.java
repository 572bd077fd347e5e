/*
 * Runs one step of a task chain and settles a completion source with the outcome. The dispatcher
 * supplies both the runner and the source. Each run settles the source once: it cancels when the
 * task was canceled, sets an exception when execution throws, and sets the result otherwise.
 */
package unnamed;

/**
 * Runs the continuation on a task and passes its result, failure or
 * cancellation on to the completion source.
 */
public final class TaskRunnable implements Runnable {

    public final TaskDispatcher dispatcher;
    public final Task task;

    public TaskRunnable(TaskDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        // A canceled task is not executed; the cancellation passes straight on.
        if (((TaskImpl) task).canceled) {
            dispatcher.completionSource.cancel();
            return;
        }

        final Object result;
        try {
            result = dispatcher.runner.execute(task);
        } catch (WrappedRuntimeException e) {
            // A wrapped exception is unwrapped so the source sees the original; a cause that is
            // not an Exception leaves the wrapper itself as the failure.
            if (e.getCause() instanceof Exception) {
                dispatcher.completionSource.setException((Exception) e.getCause());
            } else {
                dispatcher.completionSource.setException(e);
            }
            return;
        } catch (Exception e) {
            dispatcher.completionSource.setException(e);
            return;
        }

        dispatcher.completionSource.setResult(result);
    }

}

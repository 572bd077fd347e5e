/*
 * Runnable base class that routes failures to a callback. Subclasses put their work in execute(),
 * and run() catches any Exception it throws and passes it to the callback's onError when a
 * callback was given.
 */
package unnamed;

public abstract class AppUpdateServiceTask implements Runnable {
    public final ResultHolder<?> callback;

    public AppUpdateServiceTask(ResultHolder<?> callback) {
        this.callback = callback;
    }

    public AppUpdateServiceTask() {
        this.callback = null;
    }

    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.callback.onError(e);
            }
        }
    }
}

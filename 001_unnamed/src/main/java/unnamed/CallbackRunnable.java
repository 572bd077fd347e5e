package unnamed;

/**
 * A {@link Runnable} which executes a {@link TaskRunner.Callback} passed at a time of its construction.
 */
public class CallbackRunnable implements Runnable {

    public final TaskRunner.Callback callback;

    /**
     * The callback is kept as given and runs each time run is called.
     */
    public CallbackRunnable(TaskRunner.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.execute();
    }
}

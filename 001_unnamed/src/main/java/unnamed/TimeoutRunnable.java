package unnamed;

/**
 * Fires the given event source when the timeout it was posted for runs out.
 */
public class TimeoutRunnable implements Runnable {
    public final EventLiveData<Void> source;

    public TimeoutRunnable(EventLiveData<Void> source) {
        this.source = source;
    }

    @Override
    public void run() {
        source.setValue(null);
    }
}

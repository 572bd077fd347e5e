package unnamed;

/**
 * A {@link Runnable} that brings the {@link DecoderCounters} up to date, then passes them to
 * {@link VideoRendererEventListener#onVideoDisabled(DecoderCounters)}.
 */
public class DeferredTaskRunnable implements Runnable {

    /**
     * Holds the dispatcher, not its listener, so owner.listener is read only when run executes.
     */
    public final VideoRendererEventListener.EventDispatcher owner;
    public final DecoderCounters task;

    public DeferredTaskRunnable(final VideoRendererEventListener.EventDispatcher owner, final DecoderCounters task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        // Make sure the counters are up to date before notifying the listener.
        task.ensureUpdated();
        owner.listener.onVideoDisabled(task);
    }
}

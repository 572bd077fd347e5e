package unnamed;

/**
 * The task that {@link ForwardingRunnable2} runs, if one is set.
 */
public final class PendingRunnableHolder {
    public static volatile Runnable pendingRunnable;
}

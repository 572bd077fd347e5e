package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Checks requests and keeps a subscriber's upstream subscription in an atomic field.
 */
public enum SubscriptionHelper implements ProgressCallback {
    CANCELLED;

    @Override
    public void onProgress(long n) {
    }

    @Override
    public void cancel() {
    }

    /** Only positive amounts may be requested; any other is reported. */
    public static boolean validate(long n) {
        if (n <= 0) {
            CoroutineUtils.onError(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }

    /** Sets the field if it is empty; otherwise cancels s, and reports it unless the field was cancelled. */
    public static boolean setOnce(AtomicReference<ProgressCallback> field, ProgressCallback s) {
        Checks.requireNonNull(s, "s is null");
        if (!field.compareAndSet(null, s)) {
            s.cancel();
            if (field.get() != CANCELLED) {
                CoroutineUtils.onError(new IllegalStateException("Subscription already set!"));
            }
            return false;
        }
        return true;
    }

    /** Cancels what the field holds and marks it cancelled; false if it already was. */
    public static boolean cancel(AtomicReference<ProgressCallback> field) {
        ProgressCallback current = field.get();
        if (current != CANCELLED) {
            current = field.getAndSet(CANCELLED);
            if (current != CANCELLED) {
                if (current != null) {
                    current.cancel();
                }
                return true;
            }
        }
        return false;
    }
}

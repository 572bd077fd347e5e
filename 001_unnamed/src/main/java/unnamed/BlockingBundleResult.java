/*
 * Passes a Bundle from a callback thread to a thread that is waiting for it. onResult stores the
 * bundle, sets ready and notifies, while waitForBundle waits up to the timeout unless ready is
 * already set. Both methods synchronize on the result reference, so the ready check and the wait
 * cannot miss a notify that happens between them. waitForString then reads the "r" entry and casts
 * it to String.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

public final class BlockingBundleResult extends BundleReceiverStub {
    public final AtomicReference<Bundle> result = new AtomicReference<>();
    public boolean ready;

    /**
     * Returns null when the bundle is null or has no "r" entry; a value of any other type rethrows
     * the ClassCastException.
     */
    public static <T> T getTypedValue(Bundle bundle, Class<T> type) {
        T value = null;
        if (bundle != null) {
            Object raw = bundle.get("r");
            if (raw == null) {
                return value;
            }

            StringBuilder builder;
            String format;
            try {
                value = type.cast(raw);
            } catch (ClassCastException e) {
                builder = new StringBuilder();
                builder.append("Unexpected object type. Expected, Received");
                builder.append(": %s, %s");
                format = builder.toString();
                builder = new StringBuilder();
                builder.append(type.getCanonicalName());
                builder.append("");
                String expected = builder.toString();
                builder = new StringBuilder();
                builder.append(raw.getClass().getCanonicalName());
                builder.append("");
                String.format(format, new Object[]{expected, builder.toString()});
                throw e;
            }

            return value;
        } else {
            return value;
        }
    }

    public final String waitForString(long timeout) {
        Bundle bundle = this.waitForBundle(timeout);
        return getTypedValue(bundle, String.class);
    }

    public final Bundle waitForBundle(long timeout) {
        AtomicReference lock = this.result;
        synchronized (lock) {
            // If onResult has already run, this returns at once; after a timeout or a spurious
            // wakeup it returns whatever result holds, which may be null.
            if (!this.ready) {
                try {
                    this.result.wait(timeout);
                } catch (InterruptedException e) {
                    return null;
                }
            }

            return this.result.get();
        }
    }

    public final void onResult(Bundle bundle) {
        AtomicReference localAtomicReference = this.result;
        synchronized (localAtomicReference) {
            try {
                this.result.set(bundle);
                this.ready = true;
            } finally {
                // The notify sits in finally, so a waiter is woken even if storing the result
                // throws.
                this.result.notify();
            }
        }
    }
}

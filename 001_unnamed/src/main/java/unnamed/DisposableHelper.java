package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Rules for a field that holds a Disposable: DISPOSED marks it disposed for good, and a field may
 * be set only once where the protocol says so.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    public static boolean isDisposed(Disposable d) {
        return d == DISPOSED;
    }

    /** Replaces the held Disposable, disposing the old one; false once the field is disposed. */
    public static boolean set(AtomicReference<Disposable> field, Disposable d) {
        for (;;) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
    }

    /** Sets the field if it is empty; a second set disposes d and is reported. */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable d) {
        if (d == null) {
            StreamUtils.onError(new NullPointerException("d is null"));
            return false;
        }
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                reportDisposableSet();
            }
            return false;
        }
        return true;
    }

    /** Disposes what the field holds and marks it disposed; false if it already was. */
    public static boolean dispose(AtomicReference<Disposable> field) {
        Disposable current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }

    /** True when next may be taken as the upstream; a second upstream is disposed and reported. */
    public static boolean validate(Disposable current, Disposable next) {
        if (next == null) {
            StreamUtils.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            reportDisposableSet();
            return false;
        }
        return true;
    }

    public static void reportDisposableSet() {
        StreamUtils.onError(new IllegalStateException("Disposable already set!"));
    }

    @Override
    public boolean canDispose() {
        return true;
    }

    @Override
    public void dispose() {
    }
}

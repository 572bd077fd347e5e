package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a {@link Cancellable} once, on the first dispose.
 */
public final class CancellableDisposable extends AtomicReference<Cancellable> implements Disposable {

    public CancellableDisposable(Cancellable cancellable) {
        super(cancellable);
    }

    @Override
    public boolean canDispose() {
        return get() == null;
    }

    @Override
    public void dispose() {
        if (get() != null) {
            Cancellable c = getAndSet(null);
            if (c != null) {
                try {
                    c.cancel();
                } catch (Exception ex) {
                    CoroutineUtils.throwFatal(ex);
                    CoroutineUtils.onError(ex);
                }
            }
        }
    }
}

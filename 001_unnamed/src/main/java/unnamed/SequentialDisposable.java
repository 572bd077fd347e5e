package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the disposable of the current step of repeated work; replace swaps in the next one without
 * disposing the old one, and dispose ends whichever is current (and any set after).
 */
public final class SequentialDisposable extends AtomicReference<Disposable> implements Disposable {

    public SequentialDisposable() {
    }

    public SequentialDisposable(Disposable initial) {
        lazySet(initial);
    }

    public boolean replace(Disposable next) {
        for (;;) {
            Disposable current = get();
            if (current == DisposableHelper.DISPOSED) {
                if (next != null) {
                    next.dispose();
                }
                return false;
            }
            if (compareAndSet(current, next)) {
                return true;
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean canDispose() {
        return DisposableHelper.isDisposed(get());
    }
}

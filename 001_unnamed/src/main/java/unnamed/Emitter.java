package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A subscription that delivers at most one value, once both the value is there and the
 * downstream has asked for it. States: 0 no request and no value, 1 a value waits for a request,
 * 2 a request waits for the value, 3 delivered, 4 cancelled.
 */
public class Emitter<T> extends AtomicInteger implements ProgressCallback {
    public static final int NO_REQUEST_NO_VALUE = 0;
    public static final int NO_REQUEST_HAS_VALUE = 1;
    public static final int HAS_REQUEST_NO_VALUE = 2;
    public static final int HAS_REQUEST_HAS_VALUE = 3;
    public static final int CANCELLED = 4;

    public final StreamSubscriber<? super T> downstream;
    public T value;

    public Emitter(StreamSubscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onProgress(long n) {
        if (n <= 0) {
            return;
        }
        for (;;) {
            int state = get();
            if ((state & ~NO_REQUEST_HAS_VALUE) != 0) {
                return;
            }
            if (state == NO_REQUEST_HAS_VALUE) {
                if (compareAndSet(NO_REQUEST_HAS_VALUE, HAS_REQUEST_HAS_VALUE)) {
                    T v = value;
                    value = null;
                    downstream.onNext(v);
                    if (get() != CANCELLED) {
                        downstream.onComplete();
                    }
                }
                return;
            }
            if (compareAndSet(NO_REQUEST_NO_VALUE, HAS_REQUEST_NO_VALUE)) {
                return;
            }
        }
    }

    public final void complete(T v) {
        int state = get();
        for (;;) {
            if ((state & ~HAS_REQUEST_NO_VALUE) != 0) {
                return;
            }
            if (state == HAS_REQUEST_NO_VALUE) {
                lazySet(HAS_REQUEST_HAS_VALUE);
                downstream.onNext(v);
                if (get() != CANCELLED) {
                    downstream.onComplete();
                }
                return;
            }
            value = v;
            if (compareAndSet(NO_REQUEST_NO_VALUE, NO_REQUEST_HAS_VALUE)) {
                return;
            }
            state = get();
            if (state == CANCELLED) {
                value = null;
                return;
            }
        }
    }

    @Override
    public void cancel() {
        set(CANCELLED);
        value = null;
    }
}

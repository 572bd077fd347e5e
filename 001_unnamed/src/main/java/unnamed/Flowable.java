package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A stream of any number of values that its subscribers ask for through their subscription; each
 * subscribe runs the stream anew for that subscriber.
 */
public abstract class Flowable<T> implements Publisher<T> {
    /**
     * How many values an operator asks for ahead and keeps buffered.
     */
    public static final int BUFFER_SIZE = 128;

    public abstract void subscribeActual(StreamSubscriber<? super T> subscriber);

    @Override
    public final void subscribe(StreamSubscriber<? super T> subscriber) {
        Checks.requireNonNull(subscriber, "subscriber is null");
        try {
            subscribeActual(subscriber);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // The stream can no longer signal it, so it goes to the global handler.
            CoroutineUtils.throwFatal(e);
            CoroutineUtils.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }
    }

    public static <T> Flowable<T> error(final Throwable error) {
        Checks.requireNonNull(error, "error is null");
        return new Flowable<T>() {
            @Override
            public void subscribeActual(StreamSubscriber<? super T> subscriber) {
                subscriber.onSubscribe(NoRequests.INSTANCE);
                subscriber.onError(error);
            }
        };
    }

    /**
     * Emits count integers upwards from start, e.g. range(1, 3) gives 1, 2, 3.
     */
    public static Flowable<Integer> range(final int start, final int count) {
        if (count < 0) {
            throw new IllegalArgumentException("count >= 0 required but it was " + count);
        }
        if (start + (long) (count - 1) > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Integer overflow");
        }
        return new Flowable<Integer>() {
            @Override
            public void subscribeActual(StreamSubscriber<? super Integer> subscriber) {
                subscriber.onSubscribe(new RangeSubscription(subscriber, start, start + (long) count));
            }
        };
    }

    /**
     * Emits 0L once the delay has passed on the scheduler, then completes.
     */
    public static Flowable<Long> timer(final long delay, final TimeUnit unit, final TaskScheduler scheduler) {
        Checks.requireNonNull(unit, "unit is null");
        Checks.requireNonNull(scheduler, "scheduler is null");
        return new Flowable<Long>() {
            @Override
            public void subscribeActual(StreamSubscriber<? super Long> subscriber) {
                TimerSubscription timer = new TimerSubscription(subscriber);
                subscriber.onSubscribe(timer);
                DisposableHelper.setOnce(timer, scheduler.scheduleDelayed(timer, Math.max(0L, delay), unit));
            }
        };
    }

    /**
     * Pairs this stream's values with other's by index through zipper.
     */
    @SuppressWarnings("unchecked")
    public final <U, R> Flowable<R> zipWith(Publisher<? extends U> other, final ThrowingBiFunction<? super T, ? super U, ? extends R> zipper) {
        Checks.requireNonNull(other, "other is null");
        Checks.requireNonNull(zipper, "zipper is null");
        ThrowingFunction<Object[], R> arrayZipper = values -> zipper.apply((T) values[0], (U) values[1]);
        return new WrappedSingle<R>(new ZipFlowable<Object, R>(new Publisher[] {this, other}, null, arrayZipper, BUFFER_SIZE, false));
    }

    public final <R> Flowable<R> flatMap(ThrowingFunction<? super T, ? extends Publisher<? extends R>> mapper) {
        return new PublisherFlatMap<T, R>(this, mapper, false, BUFFER_SIZE, BUFFER_SIZE);
    }

    /**
     * The subscription of a stream that never emits a value, so requests and cancels do nothing.
     */
    public enum NoRequests implements ProgressCallback {
        INSTANCE;

        @Override
        public void onProgress(long n) {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * The inherited long counts values requested but not yet emitted; whoever raises it from zero
     * emits until it is back to zero.
     */
    public static final class RangeSubscription extends AtomicLong implements ProgressCallback {
        public final StreamSubscriber<? super Integer> downstream;
        public final long end;
        public long index;
        public volatile boolean cancelled;

        public RangeSubscription(StreamSubscriber<? super Integer> downstream, long start, long end) {
            this.downstream = downstream;
            this.index = start;
            this.end = end;
        }

        @Override
        public void onProgress(long n) {
            if (n <= 0) {
                cancel();
                downstream.onError(new IllegalArgumentException("n > 0 required but it was " + n));
                return;
            }
            long current;
            long next;
            do {
                current = get();
                if (current == Long.MAX_VALUE) {
                    return;
                }
                next = current + n;
                if (next < 0L) {
                    next = Long.MAX_VALUE;
                }
            } while (!compareAndSet(current, next));
            if (current != 0L) {
                return;
            }
            long emitted = 0L;
            long i = index;
            long requested = next;
            for (;;) {
                while (emitted != requested && i != end) {
                    if (cancelled) {
                        return;
                    }
                    downstream.onNext((int) i);
                    emitted++;
                    i++;
                }
                if (i == end) {
                    if (!cancelled) {
                        downstream.onComplete();
                    }
                    return;
                }
                requested = get();
                if (emitted == requested) {
                    index = i;
                    requested = addAndGet(-emitted);
                    if (requested == 0L) {
                        return;
                    }
                    emitted = 0L;
                }
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Holds the scheduled task, so that a cancel disposes it.
     */
    public static final class TimerSubscription extends AtomicReference<Disposable> implements ProgressCallback, Runnable {
        public final StreamSubscriber<? super Long> downstream;
        public volatile boolean requested;

        public TimerSubscription(StreamSubscriber<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onProgress(long n) {
            if (n > 0L) {
                requested = true;
            }
        }

        @Override
        public void cancel() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void run() {
            if (get() == DisposableHelper.DISPOSED) {
                return;
            }
            if (requested) {
                downstream.onNext(0L);
                lazySet(DisposableHelper.DISPOSED);
                downstream.onComplete();
            } else {
                lazySet(DisposableHelper.DISPOSED);
                downstream.onError(new IllegalStateException("Can't deliver value due to lack of requests"));
            }
        }
    }
}

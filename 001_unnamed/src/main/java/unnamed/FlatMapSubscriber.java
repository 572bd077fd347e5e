package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps each upstream value to a Publisher, keeps at most maxConcurrency of them subscribed and
 * merges their values downstream as requested. The inherited int counts pending drains.
 */
public final class FlatMapSubscriber<T, U> extends AtomicInteger implements StreamSubscriber<T>, ProgressCallback {
    public final StreamSubscriber<? super U> downstream;
    public final ThrowingFunction<? super T, ? extends Publisher<? extends U>> mapper;
    public final boolean delayErrors;
    public final int maxConcurrency;
    public final int bufferSize;
    public final ErrorCollector errors = new ErrorCollector();
    public final AtomicLong requested = new AtomicLong();
    public final ConcurrentLinkedQueue<InnerSubscriber<T, U>> inners = new ConcurrentLinkedQueue<>();
    public ProgressCallback upstream;
    public volatile boolean done;
    public volatile boolean cancelled;

    public FlatMapSubscriber(StreamSubscriber<? super U> actual, ThrowingFunction<? super T, ? extends Publisher<? extends U>> mapper,
                             boolean delayErrors, int maxConcurrency, int bufferSize) {
        this.downstream = actual;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
        this.bufferSize = bufferSize;
    }

    public static <T, U> StreamSubscriber<T> create(StreamSubscriber<? super U> actual,
                                               ThrowingFunction<? super T, ? extends Publisher<? extends U>> mapper,
                                               boolean delayErrors, int maxConcurrency, int bufferSize) {
        return new FlatMapSubscriber<T, U>(actual, mapper, delayErrors, maxConcurrency, bufferSize);
    }

    @Override
    public void onSubscribe(ProgressCallback s) {
        upstream = s;
        downstream.onSubscribe(this);
        s.onProgress(maxConcurrency == Integer.MAX_VALUE ? Long.MAX_VALUE : maxConcurrency);
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        Publisher<? extends U> p;
        try {
            p = Checks.requireNonNull(mapper.apply(t), "The mapper returned a null Publisher");
        } catch (Throwable e) {
            CoroutineUtils.throwFatal(e);
            upstream.cancel();
            onError(e);
            return;
        }
        InnerSubscriber<T, U> inner = new InnerSubscriber<T, U>(this, bufferSize);
        inners.add(inner);
        p.subscribe(inner);
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            CoroutineUtils.onError(t);
            return;
        }
        if (errors.addError(t)) {
            done = true;
            if (!delayErrors) {
                cancelInners();
            }
            drain();
        } else {
            CoroutineUtils.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        drain();
    }

    @Override
    public void onProgress(long n) {
        if (SubscriptionHelper.validate(n)) {
            CoroutineUtils.addRequested(requested, n);
            drain();
        }
    }

    @Override
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            upstream.cancel();
            cancelInners();
        }
    }

    public void innerError(InnerSubscriber<T, U> inner, Throwable t) {
        if (errors.addError(t)) {
            inner.done = true;
            if (!delayErrors) {
                upstream.cancel();
                cancelInners();
            }
            drain();
        } else {
            CoroutineUtils.onError(t);
        }
    }

    public void cancelInners() {
        for (InnerSubscriber<T, U> inner : inners) {
            inner.cancel();
        }
    }

    public boolean checkTerminate() {
        if (cancelled) {
            inners.clear();
            return true;
        }
        if (!delayErrors && errors.get() != null) {
            inners.clear();
            Throwable ex = errors.terminate();
            if (ex != ErrorCollector.TERMINATED) {
                downstream.onError(ex);
            }
            return true;
        }
        return false;
    }

    public void drain() {
        if (getAndIncrement() != 0) {
            return;
        }
        int missed = 1;
        for (;;) {
            if (checkTerminate()) {
                return;
            }
            long r = requested.get();
            long e = 0L;
            int finished = 0;
            for (InnerSubscriber<T, U> inner : inners) {
                SpscArrayQueue<U> q = inner.queue;
                while (e != r) {
                    U v = q.poll();
                    if (v == null) {
                        break;
                    }
                    downstream.onNext(v);
                    e++;
                    inner.consumed(1);
                    if (checkTerminate()) {
                        return;
                    }
                }
                // done is read before the queue, so every value of a finished inner is in it.
                boolean d = inner.done;
                if (d && q.isEmpty()) {
                    inners.remove(inner);
                    finished++;
                }
            }
            if (e != 0L && r != Long.MAX_VALUE) {
                requested.addAndGet(-e);
            }
            boolean d = done;
            if (d && inners.isEmpty()) {
                Throwable ex = errors.terminate();
                if (ex == null) {
                    downstream.onComplete();
                } else if (ex != ErrorCollector.TERMINATED) {
                    downstream.onError(ex);
                }
                return;
            }
            // Each finished inner frees a slot for one more upstream value.
            if (finished != 0 && !d && maxConcurrency != Integer.MAX_VALUE) {
                upstream.onProgress(finished);
            }
            missed = addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }

    public static final class InnerSubscriber<T, U> extends AtomicReference<ProgressCallback> implements StreamSubscriber<U> {
        public final FlatMapSubscriber<T, U> parent;
        public final SpscArrayQueue<U> queue;
        public final int limit;
        public long produced;
        public volatile boolean done;

        public InnerSubscriber(FlatMapSubscriber<T, U> parent, int bufferSize) {
            this.parent = parent;
            this.queue = new SpscArrayQueue<U>(bufferSize);
            this.limit = Math.max(1, bufferSize >> 2);
        }

        @Override
        public void onSubscribe(ProgressCallback s) {
            if (SubscriptionHelper.setOnce(this, s)) {
                s.onProgress(queue.mask + 1);
            }
        }

        @Override
        public void onNext(U t) {
            if (!queue.offer(t)) {
                onError(new IllegalStateException("Inner queue full?!"));
                return;
            }
            parent.drain();
        }

        @Override
        public void onError(Throwable t) {
            parent.innerError(this, t);
        }

        @Override
        public void onComplete() {
            done = true;
            parent.drain();
        }

        /** Asks upstream for more once limit values have been taken from the queue. */
        public void consumed(long n) {
            long p = produced + n;
            if (p >= limit) {
                produced = 0L;
                get().onProgress(p);
            } else {
                produced = p;
            }
        }

        public void cancel() {
            SubscriptionHelper.cancel(this);
        }
    }
}

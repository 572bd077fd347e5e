/*
 * Zips several sources: each output comes from one item of every source, passed as an array to
 * zipper. ZipCoordinator is the downstream's subscription. Its drain loop runs on one thread at a
 * time, guarded by the AtomicInteger work counter, and emits as far as requested allows. Each
 * ZipInnerSubscriber buffers its source in a queue of bufferSize items and asks for more in
 * batches as rows are consumed. The zip completes as soon as any source is done and drained.
 * Errors end it at once, or, with delayErrors, only when some source finishes.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ZipFlowable<T, R> extends Flowable<R> {
    public final Publisher<? extends T>[] sources;
    /**
     * Used only when sources is null.
     */
    public final Iterable<? extends Publisher<? extends T>> sourcesIterable;
    public final ThrowingFunction<? super Object[], ? extends R> zipper;
    /**
     * Becomes the prefetch and queue capacity of each inner subscriber.
     */
    public final int bufferSize;
    public final boolean delayErrors;

    public ZipFlowable(Publisher<? extends T>[] sources,
                       Iterable<? extends Publisher<? extends T>> sourcesIterable,
                       ThrowingFunction<? super Object[], ? extends R> zipper, int bufferSize, boolean delayError) {
        this.sources = sources;
        this.sourcesIterable = sourcesIterable;
        this.zipper = zipper;
        this.bufferSize = bufferSize;
        this.delayErrors = delayError;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super R> s) {
        Publisher<? extends T>[] sources = this.sources;
        int count = 0;
        if (sources == null) {
            sources = new Publisher[8];
            for (Publisher<? extends T> p : sourcesIterable) {
                if (count == sources.length) {
                    // Grows by a quarter when full: 8, 10, 12, 15, 18.
                    Publisher<? extends T>[] a = new Publisher[count + (count >> 2)];
                    System.arraycopy(sources, 0, a, 0, count);
                    sources = a;
                }
                sources[count++] = p;
            }
        } else {
            count = sources.length;
        }

        // With no sources the downstream still gets onSubscribe before onComplete.
        if (count == 0) {
            s.onSubscribe(NoRequests.INSTANCE);
            s.onComplete();
            return;
        }

        ZipCoordinator<T, R> coordinator = new ZipCoordinator<>(s, zipper, count, bufferSize, delayErrors);

        // The downstream receives its subscription before any source is subscribed, so it can
        // request or cancel first.
        s.onSubscribe(coordinator);

        ZipInnerSubscriber<T, R>[] subscribers = coordinator.subscribers;
        for (int i = 0; i < count; i++) {
            // Stops subscribing the remaining sources once cancelled or once a non-delayed error
            // has been recorded.
            if (coordinator.cancelled) {
                return;
            }
            if (!coordinator.delayErrors && coordinator.errors.get() != null) {
                return;
            }
            sources[i].subscribe(subscribers[i]);
        }
    }

    /**
     * Its own integer value counts pending drain requests; only the caller that raises it from 0
     * runs the loop.
     */
    public static final class ZipCoordinator<T, R> extends AtomicInteger implements ProgressCallback {
        public final StreamSubscriber<? super R> downstream;
        public final ZipInnerSubscriber<T, R>[] subscribers;
        public final ThrowingFunction<? super Object[], ? extends R> zipper;
        /**
         * The current row, with one slot per source; null marks an empty slot, so null items
         * cannot be told apart from missing ones.
         */
        public final Object[] values;

        public final boolean delayErrors;

        /**
         * Outstanding downstream demand; Long.MAX_VALUE means unbounded and is never decremented.
         */
        public final AtomicLong requested;

        public volatile boolean cancelled;

        public final ErrorCollector errors;

        public ZipCoordinator(StreamSubscriber<? super R> actual, ThrowingFunction<? super Object[], ? extends R> zipper, int n,
                       int prefetch, boolean delayErrors) {
            this.downstream = actual;
            this.zipper = zipper;
            this.delayErrors = delayErrors;
            @SuppressWarnings("unchecked")
            ZipInnerSubscriber<T, R>[] a = new ZipInnerSubscriber[n];
            for (int i = 0; i < n; i++) {
                a[i] = new ZipInnerSubscriber<T, R>(this, prefetch);
            }
            this.values = new Object[n];
            this.subscribers = a;
            this.requested = new AtomicLong();
            this.errors = new ErrorCollector();
        }

        public void cancelAll() {
            for (ZipInnerSubscriber<T, R> s : subscribers) {
                s.cancel();
            }
        }

        /**
         * A rejected error, because errors is already terminated, goes to the global handler. An
         * accepted one marks the source done, so drain can end the zip.
         */
        public void error(ZipInnerSubscriber<T, R> inner, Throwable e) {
            if (errors.addError(e)) {
                inner.done = true;
                drain();
            } else {
                CoroutineUtils.onError(e);
            }
        }

        public void drain() {

            // Another thread is already draining; the increment makes that thread loop once more.
            if (getAndIncrement() != 0) {
                return;
            }

            final StreamSubscriber<? super R> a = downstream;
            final ZipInnerSubscriber<T, R>[] subs = this.subscribers;
            final int n = subs.length;
            final Object[] values = this.values;

            // Number of drain requests this pass accounts for; the pass repeats until none remain.
            int missed = 1;

            for (; ; ) {

                long r = requested.get();
                long e = 0L;

                // One row per iteration until demand is met or some slot stays empty.
                while (r != e) {
                    if (cancelled) {
                        return;
                    }

                    if (!delayErrors) {
                        if (errors.get() != null) {
                            cancelAll();
                            a.onError(errors.terminate());
                            return;
                        }
                    }

                    boolean empty = false;

                    for (int j = 0; j < n; j++) {
                        ZipInnerSubscriber<T, R> inner = subs[j];

                        // Only empty slots are polled, so a filled slot keeps its item across
                        // passes and across drains.
                        if (values[j] == null) {
                            try {
                                boolean d = inner.done;
                                SimpleQueue<T> q = inner.queue;
                                T v = q != null ? q.poll() : null;
                                boolean sourceEmpty = v == null;

                                // One finished and drained source ends the whole zip, even if
                                // others still hold items: with A done and empty while B holds 3,
                                // the downstream gets onComplete.
                                if (d && sourceEmpty) {
                                    cancelAll();
                                    Throwable ex = errors.get();
                                    if (ex != null) {
                                        a.onError(errors.terminate());
                                    } else {
                                        a.onComplete();
                                    }
                                    return;
                                }
                                if (!sourceEmpty) {
                                    values[j] = v;
                                } else {
                                    empty = true;
                                }
                            } catch (Throwable ex) {
                                // Fatal errors are rethrown; others are recorded, and in delayed
                                // mode the row is treated as incomplete.
                                CoroutineUtils.throwFatal(ex);
                                errors.addError(ex);
                                if (!delayErrors) {
                                    cancelAll();
                                    a.onError(errors.terminate());
                                    return;
                                }
                                empty = true;
                            }
                        }
                    }

                    // An incomplete row waits for a later drain; the slots already filled stay in
                    // values.
                    if (empty) {
                        break;
                    }

                    R v;

                    try {
                        // The zipper gets a copy, because values is cleared and reused for the
                        // next row.
                        v = zipper.apply(values.clone());
                        Checks.requireNonNull(v, "The zipper returned a null value");
                    } catch (Throwable ex) {
                        CoroutineUtils.throwFatal(ex);
                        cancelAll();
                        errors.addError(ex);
                        a.onError(errors.terminate());
                        return;
                    }

                    a.onNext(v);

                    e++;

                    Arrays.fill(values, null);
                }

                // With demand used up, one more poll pass lets completion or error reach the
                // downstream without any emission.
                if (r == e) {
                    if (cancelled) {
                        return;
                    }
                    if (!delayErrors) {
                        if (errors.get() != null) {
                            cancelAll();
                            a.onError(errors.terminate());
                            return;
                        }
                    }

                    for (int j = 0; j < n; j++) {
                        ZipInnerSubscriber<T, R> inner = subs[j];

                        if (values[j] == null) {
                            try {
                                boolean d = inner.done;
                                SimpleQueue<T> q = inner.queue;
                                T v = q != null ? q.poll() : null;
                                boolean sourceEmpty = v == null;
                                if (d && sourceEmpty) {
                                    cancelAll();
                                    Throwable ex = errors.get();
                                    if (ex != null) {
                                        a.onError(errors.terminate());
                                    } else {
                                        a.onComplete();
                                    }
                                    return;
                                }
                                if (!sourceEmpty) {
                                    values[j] = v;
                                }
                            } catch (Throwable ex) {
                                CoroutineUtils.throwFatal(ex);
                                errors.addError(ex);
                                if (!delayErrors) {
                                    cancelAll();
                                    a.onError(errors.terminate());
                                    return;
                                }
                            }
                        }
                    }
                }

                // Asks each source for as many items as rows were emitted; with requested 3 and
                // two rows sent, each inner gets 2 and requested drops to 1.
                if (e != 0) {
                    for (ZipInnerSubscriber<T, R> inner : subs) {
                        inner.onProgress(e);
                    }
                    if (r != Long.MAX_VALUE) {
                        requested.addAndGet(-e);
                    }
                }

                // A nonzero result means drain was called again during this pass.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        @Override
        public void onProgress(long n) {
            // Only valid amounts raise demand, and the addition saturates rather than overflows.
            if (SubscriptionHelper.validate(n)) {
                CoroutineUtils.addRequested(requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            // The flag makes a running drain stop at its next check.
            if (!cancelled) {
                cancelled = true;
                cancelAll();
            }
        }
    }

    /**
     * Its own reference holds the upstream subscription, set once.
     */
    public static final class ZipInnerSubscriber<T, R> extends AtomicReference<ProgressCallback>
            implements StreamSubscriber<T>, ProgressCallback {

        public final ZipCoordinator<T, R> parent;
        public final int prefetch;
        /**
         * Replenishment threshold of three quarters of prefetch: 128 gives 96, and 16 gives 12.
         */
        public final int limit;
        /**
         * Items consumed since the last upstream request.
         */
        public long produced;

        public SimpleQueue<T> queue;

        public volatile boolean done;

        public int sourceFusionMode;

        public ZipInnerSubscriber(ZipCoordinator<T, R> parent, int prefetch) {
            this.parent = parent;
            this.prefetch = prefetch;
            this.limit = prefetch - (prefetch >> 2);
        }

        @Override
        public void onSubscribe(ProgressCallback s) {
            if (SubscriptionHelper.setOnce(this, s)) {
                if (s instanceof OfferableQueue) {
                    @SuppressWarnings("unchecked")
                    OfferableQueue<T> qs = (OfferableQueue<T>) s;

                    int m = qs.requestFusion(7);
                    if (m == 1) {
                        // fused queue already holds every value
                        sourceFusionMode = m;
                        queue = qs;
                        // In mode 1 the queue already holds every value, so the source counts as
                        // done and no request is ever made.
                        done = true;

                        parent.drain();
                        return;
                    }
                    if (m == 2) {
                        // fused queue is filled asynchronously
                        sourceFusionMode = m;
                        queue = qs;

                        // In mode 2 the source fills the shared queue itself; prefetch is still
                        // requested.
                        s.onProgress(prefetch);
                        return;
                    }
                }

                // Without fusion, items are buffered in a fresh queue of prefetch capacity.
                queue = new SpscArrayQueue<T>(prefetch);

                s.onProgress(prefetch);
            }
        }

        @Override
        public void onNext(T t) {
            // In mode 2 the item already sits in the fused queue, so only a drain is signalled.
            if (sourceFusionMode != 2) {
                queue.offer(t);
            }
            parent.drain();
        }

        @Override
        public void onError(Throwable t) {
            parent.error(this, t);
        }

        @Override
        public void onComplete() {
            // done is set before drain so the drain sees the completion.
            done = true;
            parent.drain();
        }

        @Override
        public void onProgress(long n) {

            // Requests are batched: with limit 12, consuming 5 then 7 sends one request for 12 and
            // resets produced. Mode 1 sends none.
            if (sourceFusionMode != 1) {
                long p = produced + n;
                if (p >= limit) {
                    produced = 0L;
                    get().onProgress(p);
                } else {
                    produced = p;
                }
            }
        }

        @Override
        public void cancel() {
            // Cancels the stored upstream and marks the reference cancelled.
            SubscriptionHelper.cancel(this);
        }
    }
}

/*
 * Moves delivery of upstream signals onto a Scheduler worker. SubscribeOnObserver buffers items in
 * a queue. A work-in-progress counter lets the first pending signal schedule run on the worker
 * while later signals only raise the count, so one drain loop runs at a time. run uses either a
 * loop that polls and emits items or, when downstream has fused, a loop that only tells downstream
 * to poll.
 */
package unnamed;


public final class ObservableObserveOn<T> extends UpstreamObservable<T, T> {
    public final Scheduler scheduler;
    public final boolean delayError;
    public final int bufferSize;

    public ObservableObserveOn(ObservableSource<T> source, Scheduler scheduler, boolean delayError, int bufferSize) {
        super(source);
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(RxObserver<? super T> observer) {
        Scheduler scheduler = this.scheduler;
        // With a TrampolineScheduler no worker or queue is used, and upstream signals reach the
        // observer directly.
        if (scheduler instanceof TrampolineScheduler) {
            source.subscribe(observer);
        } else {
            Scheduler.Worker worker = scheduler.createWorker();

            source.subscribe(new SubscribeOnObserver<>(observer, worker, delayError, bufferSize));
        }
    }

    public static final class SubscribeOnObserver<T> extends WorkInProgressCounter<T>
            implements RxObserver<T>, Runnable {

        public final RxObserver<? super T> actual;
        public final Scheduler.Worker worker;
        public final boolean delayError;
        public final int bufferSize;

        public Disposable upstream;
        /**
         * Holds either an SpscArrayQueue sized by bufferSize or, when upstream fuses, upstream's
         * own queue. It is set in onResult before any drain can run.
         */
        public SimpleQueue<T> queue;

        public volatile boolean cancelled;

        public volatile boolean done;
        /**
         * Written before the volatile done flag, so a drain that reads done as true also sees this
         * error.
         */
        public Throwable error;

        public int sourceMode;

        /**
         * Set when downstream accepts async fusion. run then only signals readiness, and
         * downstream pulls items through poll.
         */
        public boolean outputFused;

        public SubscribeOnObserver(RxObserver<? super T> actual, Scheduler.Worker worker, boolean delayError, int bufferSize) {
            this.actual = actual;
            this.worker = worker;
            this.delayError = delayError;
            this.bufferSize = bufferSize;
        }

        // Only asynchronous fusion (mode 2) is offered downstream.
        @Override
        public int requestFusion(int requestedMode) {
            // The mode bits are tested singly: a request of 3 contains bit 2 and gets 2, while a
            // request of 1 gets 0.
            if ((requestedMode & 2) != 0) {
                outputFused = true;
                return 2;
            }
            return 0;
        }

        @Override
        public void onError(Throwable throwable) {
            if (done) {
                // A signal after termination cannot reach downstream, so it is passed to
                // StreamUtils.onError instead.
                StreamUtils.onError(throwable);
                return;
            }
            error = throwable;
            done = true;
            drain();
        }

        @Override
        public void onResult(Disposable disposable) {
            if (DisposableHelper.validate(upstream, disposable)) {
                upstream = disposable;

                if (disposable instanceof QueueDisposable) {
                    QueueDisposable<T> qd = (QueueDisposable<T>) disposable;

                    int m = qd.requestFusion(7);

                    // 1 = synchronous fusion
                    if (m == 1) {
                        sourceMode = m;
                        queue = qd;
                        // In synchronous fusion upstream's queue already holds every item. The
                        // stream therefore counts as done at once, and a drain starts after
                        // downstream has received its Disposable.
                        done = true;
                        actual.onResult(this);
                        drain();
                        return;
                    }

                    // 2 = asynchronous fusion
                    if (m == 2) {
                        sourceMode = m;
                        queue = qd;
                        // In asynchronous fusion upstream calls onSuccess to announce new items,
                        // and onSuccess then drains without offering anything to the queue.
                        actual.onResult(this);
                        return;
                    }
                }

                queue = new SpscArrayQueue<>(bufferSize);

                actual.onResult(this);
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Returns true when the loop must stop. With delayError, queued items go out before the
         * error or completion. Without it, an error ends the stream at once, so three queued items
         * plus an error produce only onError.
         */
        public boolean checkTerminated(boolean d, boolean empty, RxObserver<? super T> a) {
            if (cancelled) {
                queue.clear();
                return true;
            }
            if (d) {
                Throwable ex = error;
                if (delayError) {
                    if (empty) {
                        cancelled = true;
                        if (ex != null) {
                            a.onError(ex);
                        } else {
                            a.onComplete();
                        }
                        worker.dispose();
                        return true;
                    }
                } else {
                    if (ex != null) {
                        cancelled = true;
                        queue.clear();
                        a.onError(ex);
                        worker.dispose();
                        return true;
                    } else
                    if (empty) {
                        cancelled = true;
                        a.onComplete();
                        worker.dispose();
                        return true;
                    }
                }
            }
            return false;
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
        public void onSuccess(T t) {
            if (done) {
                return;
            }
            if (sourceMode != 2) {
                // When the bounded queue refuses an item, upstream is cancelled and the overflow
                // becomes the stream's error, which the drain below delivers.
                if (!queue.offer(t)) {
                    upstream.dispose();
                    error = new IllegalStateException("Queue is full");
                    done = true;
                }
            }
            drain();
        }

        public void drain() {
            // Only the caller that moves the counter from 0 schedules the worker. Other callers
            // just raise the count, and the running loop sees it through addAndGet.
            if (getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        @Override
        public void clear() {
            queue.clear();
        }

        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;
                upstream.dispose();
                worker.dispose();

                // If no drain is running and downstream is not fused, the queue is cleared here.
                // Otherwise the running drain or the fused downstream clears it.
                if (!outputFused && getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public T poll() throws Exception {
            return queue.poll();
        }

        @Override
        public void run() {
            if (outputFused) {
                runFused();
            } else {
                runGuarded();
            }
        }

        void runFused() {
            int missed = 1;

            for (;;) {

                if (cancelled) {
                    return;
                }

                boolean d = done;
                Throwable ex = error;

                if (!delayError && d && ex != null) {
                    cancelled = true;
                    actual.onError(ex);
                    worker.dispose();
                    return;
                }

                // A null onSuccess means only that items are ready; the fused downstream fetches
                // them with poll.
                actual.onSuccess(null);

                if (d) {
                    cancelled = true;
                    ex = error;
                    if (ex != null) {
                        actual.onError(ex);
                    } else {
                        actual.onComplete();
                    }
                    worker.dispose();
                    return;
                }

                // Subtracts the passes already handled. For example, a counter of 3 with missed at
                // 1 leaves 2, so the loop runs again and then subtracts 2 to reach 0.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        void runGuarded() {
            int missed = 1;

            RxObserver<? super T> a = actual;
            SimpleQueue<T> q = queue;

            do {
                if (checkTerminated(done, q.isEmpty(), a)) {
                    return;
                }

                for (;;) {

                    // done is read before polling. Upstream sets it only after its last offer, so
                    // done combined with an empty poll means nothing is left.
                    boolean d = done;
                    T v;
                    boolean empty;
                    try {
                        v = q.poll();
                        empty = v == null;
                    } catch (Throwable ex) {
                        StreamUtils.throwIfFatal(ex);
                        cancelled = true;
                        upstream.dispose();
                        q.clear();
                        a.onError(ex);
                        worker.dispose();
                        return;
                    }

                    if (checkTerminated(d, empty, a)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    a.onSuccess(v);
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }

            } while (true);
        }
    }
}

/*
 * Implements a timed sampling operator. The upstream is requested without limit, each item
 * overwrites one held value, and a periodic scheduler task emits whatever value is held
 * downstream. subscribeActual wraps the subscriber in a SerializedSubscriber, so timer ticks and
 * the completion path never call it at once. With emitLast, the value still held at completion is
 * emitted before onComplete; without it, that value is dropped.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableSampleTimed<T> extends FlowableOperator<T, T> {

    public final long period;
    public final TimeUnit unit;
    public final Scheduler scheduler;
    public final boolean emitLast;

    public FlowableSampleTimed(Flowable<T> source, long period, TimeUnit unit, Scheduler scheduler, boolean emitLast) {
        super(source);
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
        this.emitLast = emitLast;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> subscriber) {
        SerializedSubscriber<T> serialized = new SerializedSubscriber<>(subscriber);
        if (emitLast) {
            source.subscribe(new SampleEmitterWip<>(
                    serialized, period, unit, scheduler));
        } else {
            source.subscribe(new SampleEmitterNoWip<>(
                    serialized, period, unit, scheduler));
        }
    }

    /**
     * The AtomicReference superclass is the held sample, and null means nothing has arrived since
     * the last emission.
     */
    public abstract static class SampleTimedEmitter<T> extends AtomicReference<T> implements StreamSubscriber<T>, ProgressCallback, Runnable {

        public final StreamSubscriber<? super T> downstream;
        public final long period;
        public final TimeUnit unit;
        public final Scheduler scheduler;

        public final AtomicLong requested = new AtomicLong();

        public final SequentialDisposable timer = new SequentialDisposable();

        public ProgressCallback upstream;

        public SampleTimedEmitter(StreamSubscriber<? super T> downstream, long period, TimeUnit unit, Scheduler scheduler) {
            this.downstream = downstream;
            this.period = period;
            this.unit = unit;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(ProgressCallback d) {
            // Downstream is told of the subscription before the timer starts, so it can request
            // before the first tick. The timer sits in a SequentialDisposable so cancel and
            // terminal events can stop it.
            if (SubscriptionHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);

                timer.replace(scheduler.schedulePeriodically(this, period, period, unit));

                d.onProgress(Long.MAX_VALUE);
            }
        }

        public void disposeTimer() {
            DisposableHelper.dispose(timer);
        }

        @Override
        public void onError(Throwable castedException) {
            // On error the timer stops and any held value is discarded unemitted.
            DisposableHelper.dispose(timer);
            downstream.onError(castedException);
        }

        @Override
        public void onComplete() {
            disposeTimer();
            complete();
        }

        @Override
        public void onProgress(long d) {
            if (SubscriptionHelper.validRequest(d)) {
                CoroutineUtils.addRequested(requested, d);
            }
        }

        public abstract void complete();

        /**
         * Only the newest value survives a period: if a, b and c arrive between ticks, the next
         * tick emits c alone.
         */
        @Override
        public void onNext(T t) {
            lazySet(t);
        }

        @Override
        public void cancel() {
            DisposableHelper.dispose(timer);
            upstream.cancel();
        }

        /**
         * getAndSet ensures each held value is emitted at most once. If downstream has requested
         * nothing, the whole chain is cancelled and a BackpressureException is reported instead of
         * the value.
         */
        public void emitLatest() {
            T value = getAndSet(null);
            if (value != null) {
                if (requested.get() != 0L) {
                    downstream.onNext(value);
                    CoroutineUtils.produced(requested, 1L);
                } else {
                    cancel();

                    downstream.onError(new BackpressureException("Couldn't emit value due to lack of requests!"));
                }
            }
        }
    }

    public static final class SampleEmitterNoWip<T> extends SampleTimedEmitter<T> {

        public SampleEmitterNoWip(StreamSubscriber<? super T> downstream, long period, TimeUnit unit, Scheduler scheduler) {
            super(downstream, period, unit, scheduler);
        }

        @Override
        public void complete() {
            downstream.onComplete();
        }

        @Override
        public void run() {
            emitLatest();
        }
    }

    public static final class SampleEmitterWip<T> extends SampleTimedEmitter<T> {

        /**
         * Starts at 1 for the pending completion. A tick raises it to 2 and emits only if it was
         * 1, meaning not yet complete. The side that brings it to 0 calls onComplete. Example:
         * completion during a tick takes it 2 to 1 and emits, then the tick's decrement takes it 1
         * to 0 and completes. A tick after completion goes 0 to 1 and does nothing.
         */
        public final AtomicInteger wip = new AtomicInteger(1);

        public SampleEmitterWip(StreamSubscriber<? super T> downstream, long period, TimeUnit unit, Scheduler scheduler) {
            super(downstream, period, unit, scheduler);
        }

        @Override
        public void complete() {
            emitLatest();
            if (wip.decrementAndGet() == 0) {
                downstream.onComplete();
            }
        }

        @Override
        public void run() {
            if (wip.incrementAndGet() == 2) {
                emitLatest();
                if (wip.decrementAndGet() == 0) {
                    downstream.onComplete();
                }
            }
        }
    }

}

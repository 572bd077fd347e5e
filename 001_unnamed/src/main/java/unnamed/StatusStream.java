package unnamed;

import android.util.Log;

import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A stream of status values, such as the progress of a load: each subscription runs the source
 * anew, which sends values and then ends with a completion or an error. Nothing reaches an
 * observer once its subscription is disposed.
 */
public abstract class StatusStream<T> {

    /** Receives the values of a stream and how it ends. */
    public interface Emitter<T> {
        void onNext(T value);

        void onError(Throwable error);

        void onComplete();
    }

    /** Produces the values of a stream created with create. */
    public interface Source<T> {
        void subscribe(Emitter<T> emitter, SubscriptionHandle handle) throws Exception;
    }

    public abstract void subscribeActual(Emitter<? super T> emitter, SubscriptionHandle handle);

    public static <T> StatusStream<T> create(final Source<T> source) {
        return new StatusStream<T>() {
            @Override
            public void subscribeActual(Emitter<? super T> emitter, SubscriptionHandle handle) {
                Guard<T> guard = new Guard<>(emitter, handle);
                try {
                    source.subscribe(guard, handle);
                } catch (Throwable e) {
                    guard.onError(e);
                }
            }
        };
    }

    public SubscriptionHandle subscribe(Emitter<? super T> emitter) {
        SubscriptionHandle handle = new SubscriptionHandle();
        subscribeActual(new Guard<T>(emitter, handle), handle);
        return handle;
    }

    /** Feeds each value to the observer; the end of the stream is not passed on. */
    public SubscriptionHandle subscribe(final Observer<? super T> observer) {
        return subscribe(new Emitter<T>() {
            @Override
            public void onNext(T value) {
                observer.onChanged(value);
            }

            @Override
            public void onError(Throwable error) {
                Log.e("StatusStream", "Unhandled stream error", error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public SubscriptionHandle observe(final Consumer<? super T> consumer) {
        return subscribe(new Emitter<T>() {
            @Override
            public void onNext(T value) {
                try {
                    consumer.accept(value);
                } catch (Exception e) {
                    Log.e("StatusStream", "Unhandled stream error", e);
                }
            }

            @Override
            public void onError(Throwable error) {
                Log.e("StatusStream", "Unhandled stream error", error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Runs the subscription to the source, and so the source's work, on the scheduler. */
    public StatusStream<T> subscribeOn(final TaskScheduler scheduler) {
        final StatusStream<T> upstream = this;
        return new StatusStream<T>() {
            @Override
            public void subscribeActual(final Emitter<? super T> emitter, final SubscriptionHandle handle) {
                final Disposable task = scheduler.schedule(() -> upstream.subscribeActual(emitter, handle));
                handle.onDispose(task::dispose);
            }
        };
    }

    /** Passes values and the end on to the observer on the scheduler, in the order they came. */
    public StatusStream<T> observeOn(final TaskScheduler scheduler) {
        final StatusStream<T> upstream = this;
        return new StatusStream<T>() {
            @Override
            public void subscribeActual(final Emitter<? super T> emitter, final SubscriptionHandle handle) {
                final TaskScheduler.Worker worker = scheduler.createWorker();
                handle.onDispose(worker::dispose);
                upstream.subscribeActual(new Emitter<T>() {
                    @Override
                    public void onNext(T value) {
                        worker.schedule(() -> emitter.onNext(value));
                    }

                    @Override
                    public void onError(Throwable error) {
                        worker.schedule(() -> emitter.onError(error));
                    }

                    @Override
                    public void onComplete() {
                        worker.schedule(emitter::onComplete);
                    }
                }, handle);
            }
        };
    }

    /** Runs the action once, after the stream completes or fails or when it is disposed. */
    public StatusStream<T> doFinally(final Action action) {
        final StatusStream<T> upstream = this;
        return new StatusStream<T>() {
            @Override
            public void subscribeActual(final Emitter<? super T> emitter, final SubscriptionHandle handle) {
                final AtomicBoolean done = new AtomicBoolean();
                final Runnable runFinally = () -> {
                    if (done.compareAndSet(false, true)) {
                        try {
                            action.run();
                        } catch (Exception e) {
                            Log.e("StatusStream", "Unhandled stream error", e);
                        }
                    }
                };
                handle.onDispose(runFinally);
                upstream.subscribeActual(new Emitter<T>() {
                    @Override
                    public void onNext(T value) {
                        emitter.onNext(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        emitter.onError(error);
                        runFinally.run();
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                        runFinally.run();
                    }
                }, handle);
            }
        };
    }

    /** A value the mapper fails on ends the stream with that failure. */
    public <R> StatusStream<R> map(final ThrowingFunction<? super T, ? extends R> mapper) {
        final StatusStream<T> upstream = this;
        return new StatusStream<R>() {
            @Override
            public void subscribeActual(final Emitter<? super R> emitter, final SubscriptionHandle handle) {
                upstream.subscribeActual(new Emitter<T>() {
                    public boolean failed;

                    @Override
                    public void onNext(T value) {
                        if (failed) {
                            return;
                        }
                        R mapped;
                        try {
                            mapped = mapper.apply(value);
                        } catch (Throwable e) {
                            failed = true;
                            emitter.onError(e);
                            return;
                        }
                        emitter.onNext(mapped);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (!failed) {
                            emitter.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!failed) {
                            emitter.onComplete();
                        }
                    }
                }, handle);
            }
        };
    }

    /** A failure of the stream is passed on as the item, followed by completion. */
    public StatusStream<T> onErrorReturnItem(final T item) {
        final StatusStream<T> upstream = this;
        return new StatusStream<T>() {
            @Override
            public void subscribeActual(final Emitter<? super T> emitter, final SubscriptionHandle handle) {
                upstream.subscribeActual(new Emitter<T>() {
                    @Override
                    public void onNext(T value) {
                        emitter.onNext(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        emitter.onNext(item);
                        emitter.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                }, handle);
            }
        };
    }

    /** Drops whatever comes after the end of the stream or after disposal. */
    public static final class Guard<T> implements Emitter<T> {
        public final Emitter<? super T> downstream;
        public final SubscriptionHandle handle;
        public boolean done;

        public Guard(Emitter<? super T> downstream, SubscriptionHandle handle) {
            this.downstream = downstream;
            this.handle = handle;
        }

        @Override
        public void onNext(T value) {
            if (!done && !handle.canDispose()) {
                downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (!done && !handle.canDispose()) {
                done = true;
                downstream.onError(error);
            }
        }

        @Override
        public void onComplete() {
            if (!done && !handle.canDispose()) {
                done = true;
                downstream.onComplete();
            }
        }
    }
}

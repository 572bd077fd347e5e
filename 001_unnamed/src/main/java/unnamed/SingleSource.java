package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source of at most one value: it succeeds with a value, completes empty or fails; each
 * subscribe runs it anew for that observer.
 */
public abstract class SingleSource<T> {

    public abstract void subscribeActual(ResultCallback<? super T> observer);

    public final void subscribe(ResultCallback<? super T> observer) {
        Checks.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            CoroutineUtils.throwFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
    }

    /**
     * Calls onSuccess with the value; an error goes to the global handler, an empty end to nothing.
     */
    public final Disposable subscribe(final Consumer<? super T> onSuccess) {
        Checks.requireNonNull(onSuccess, "onSuccess is null");
        Relay<T> observer = new Relay<T>() {
            @Override
            public void onSuccess(T value) {
                lazySet(DisposableHelper.DISPOSED);
                try {
                    onSuccess.accept(value);
                } catch (Throwable ex) {
                    CoroutineUtils.throwFatal(ex);
                    CoroutineUtils.onError(ex);
                }
            }

            @Override
            public void onError(Throwable error) {
                lazySet(DisposableHelper.DISPOSED);
                CoroutineUtils.onError(error);
            }

            @Override
            public void onComplete() {
                lazySet(DisposableHelper.DISPOSED);
            }
        };
        subscribe(observer);
        return observer;
    }

    /**
     * Subscribes and waits for the value; an empty end gives null, an error is rethrown.
     */
    public final T blockingGet() {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        subscribe(new Relay<T>() {
            @Override
            public void onSuccess(T v) {
                value.set(v);
                latch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
                latch.countDown();
            }

            @Override
            public void onComplete() {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Throwable e = error.get();
        if (e != null) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        return value.get();
    }

    public static <T> SingleSource<T> just(T value) {
        Checks.requireNonNull(value, "value is null");
        return new SingleValue<>(value);
    }

    public static <T> SingleSource<T> empty() {
        return new SingleSource<T>() {
            @Override
            public void subscribeActual(ResultCallback<? super T> observer) {
                observer.onSubscribe(DisposableHelper.DISPOSED);
                observer.onComplete();
            }
        };
    }

    public static <T> SingleSource<T> error(final Throwable error) {
        Checks.requireNonNull(error, "error is null");
        return new SingleSource<T>() {
            @Override
            public void subscribeActual(ResultCallback<? super T> observer) {
                observer.onSubscribe(DisposableHelper.DISPOSED);
                observer.onError(error);
            }
        };
    }

    /**
     * Calls the callable at each subscribe; a null result completes empty.
     */
    public static <T> SingleSource<T> fromCallable(final Callable<? extends T> callable) {
        Checks.requireNonNull(callable, "callable is null");
        return new SingleSource<T>() {
            @Override
            public void subscribeActual(ResultCallback<? super T> observer) {
                Relay<T> d = new Relay<>();
                observer.onSubscribe(d);
                if (d.canDispose()) {
                    return;
                }
                T value;
                try {
                    value = callable.call();
                } catch (Throwable ex) {
                    CoroutineUtils.throwFatal(ex);
                    if (!d.canDispose()) {
                        observer.onError(ex);
                    } else {
                        CoroutineUtils.onError(ex);
                    }
                    return;
                }
                if (!d.canDispose()) {
                    if (value == null) {
                        observer.onComplete();
                    } else {
                        observer.onSuccess(value);
                    }
                }
            }
        };
    }

    /**
     * Maps the value to another source and relays what that one gives.
     */
    public final <R> SingleSource<R> flatMap(final ThrowingFunction<? super T, ? extends SingleSource<? extends R>> mapper) {
        Checks.requireNonNull(mapper, "mapper is null");
        final SingleSource<T> source = this;
        return new SingleSource<R>() {
            @Override
            public void subscribeActual(final ResultCallback<? super R> observer) {
                final Relay<R> inner = new Relay<R>() {
                    @Override
                    public void onSuccess(R value) {
                        observer.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        observer.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                };
                source.subscribe(new ResultCallback<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (DisposableHelper.setOnce(inner, d)) {
                            observer.onSubscribe(inner);
                        }
                    }

                    @Override
                    public void onSuccess(T value) {
                        SingleSource<? extends R> next;
                        try {
                            next = Checks.requireNonNull(mapper.apply(value), "The mapper returned a null SingleSource");
                        } catch (Throwable ex) {
                            CoroutineUtils.throwFatal(ex);
                            observer.onError(ex);
                            return;
                        }
                        if (!inner.canDispose()) {
                            next.subscribe(inner.follower());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        observer.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
            }
        };
    }

    /**
     * Gives this source's value, or when it completes empty, subscribes to other instead.
     */
    public final Observable2<T> switchIfEmpty(final Observable2<? extends T> other) {
        Checks.requireNonNull(other, "other is null");
        final SingleSource<T> source = this;
        return new Observable2<T>() {
            @Override
            public void subscribeActual(final SingleObserver<? super T> observer) {
                final AtomicBoolean cancelled = new AtomicBoolean();
                final Relay<T> parent = new Relay<T>() {
                    @Override
                    public void onSuccess(T value) {
                        observer.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        observer.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        Disposable d = get();
                        if (!cancelled.get() && compareAndSet(d, null)) {
                            if (cancelled.get()) {
                                lazySet(DisposableHelper.DISPOSED);
                                return;
                            }
                            ((Observable2<T>) other).subscribe(new SingleObserver<T>() {
                                @Override
                                public void onSubscribe(Disposable inner) {
                                    DisposableHelper.setOnce(relay(), inner);
                                }

                                @Override
                                public void onSuccess(T value) {
                                    observer.onSuccess(value);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    observer.onError(error);
                                }
                            });
                        }
                    }

                    @Override
                    public void dispose() {
                        cancelled.set(true);
                        super.dispose();
                    }
                };
                source.subscribe(new ResultCallback<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (DisposableHelper.setOnce(parent, d)) {
                            observer.onSubscribe(parent);
                        }
                    }

                    @Override
                    public void onSuccess(T value) {
                        parent.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        parent.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        parent.onComplete();
                    }
                });
            }
        };
    }

    /**
     * Subscribes to this source on the scheduler.
     */
    public final SingleSource<T> subscribeOn(final TaskScheduler scheduler) {
        Checks.requireNonNull(scheduler, "scheduler is null");
        final SingleSource<T> source = this;
        return new SingleSource<T>() {
            @Override
            public void subscribeActual(final ResultCallback<? super T> observer) {
                final AtomicReference<Disposable> task = new AtomicReference<>();
                final Relay<T> parent = new Relay<T>() {
                    @Override
                    public void onSuccess(T value) {
                        observer.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        observer.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void dispose() {
                        super.dispose();
                        DisposableHelper.dispose(task);
                    }
                };
                observer.onSubscribe(parent);
                DisposableHelper.set(task, scheduler.schedule(() -> source.subscribe(parent)));
            }
        };
    }

    /**
     * Delivers the value, the error or the empty end on the scheduler.
     */
    public final SingleSource<T> observeOn(final TaskScheduler scheduler) {
        Checks.requireNonNull(scheduler, "scheduler is null");
        final SingleSource<T> source = this;
        return new SingleSource<T>() {
            @Override
            public void subscribeActual(final ResultCallback<? super T> observer) {
                source.subscribe(new ObserveOnObserver<>(observer, scheduler));
            }
        };
    }

    public final SingleSource<T> doOnSubscribe(Consumer<? super Disposable> onSubscribe) {
        return new Peek<>(this, Checks.requireNonNull(onSubscribe, "onSubscribe is null"), null, null);
    }

    public final SingleSource<T> doOnSuccess(Consumer<? super T> onSuccess) {
        return new Peek<>(this, null, Checks.requireNonNull(onSuccess, "onSuccess is null"), null);
    }

    public final SingleSource<T> doOnError(Consumer<? super Throwable> onError) {
        return new Peek<>(this, null, null, Checks.requireNonNull(onError, "onError is null"));
    }

    /**
     * Runs the action once, after success, error, the empty end or dispose.
     */
    public final SingleSource<T> doFinally(final Action onFinally) {
        Checks.requireNonNull(onFinally, "onFinally is null");
        final SingleSource<T> source = this;
        return new SingleSource<T>() {
            @Override
            public void subscribeActual(final ResultCallback<? super T> observer) {
                final AtomicBoolean ran = new AtomicBoolean();
                final Runnable runFinally = () -> {
                    if (ran.compareAndSet(false, true)) {
                        try {
                            onFinally.run();
                        } catch (Throwable ex) {
                            CoroutineUtils.throwFatal(ex);
                            CoroutineUtils.onError(ex);
                        }
                    }
                };
                source.subscribe(new Relay<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (DisposableHelper.setOnce(this, d)) {
                            observer.onSubscribe(this);
                        }
                    }

                    @Override
                    public void onSuccess(T value) {
                        observer.onSuccess(value);
                        runFinally.run();
                    }

                    @Override
                    public void onError(Throwable error) {
                        observer.onError(error);
                        runFinally.run();
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                        runFinally.run();
                    }

                    @Override
                    public void dispose() {
                        super.dispose();
                        runFinally.run();
                    }
                });
            }
        };
    }

    /**
     * An observer that holds its upstream; dispose disposes it. Its own signals do nothing unless
     * a subclass says otherwise.
     */
    public static class Relay<T> extends AtomicReference<Disposable> implements ResultCallback<T>, Disposable {
        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
        }

        @Override
        public void onError(Throwable error) {
        }

        @Override
        public void onComplete() {
        }

        public AtomicReference<Disposable> relay() {
            return this;
        }

        /**
         * An observer for a following source: it takes this relay's place as the upstream and
         * passes the signals here.
         */
        public ResultCallback<T> follower() {
            return new ResultCallback<T>() {
                @Override
                public void onSubscribe(Disposable d) {
                    DisposableHelper.set(Relay.this, d);
                }

                @Override
                public void onSuccess(T value) {
                    Relay.this.onSuccess(value);
                }

                @Override
                public void onError(Throwable error) {
                    Relay.this.onError(error);
                }

                @Override
                public void onComplete() {
                    Relay.this.onComplete();
                }
            };
        }

        @Override
        public boolean canDispose() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }

    public static final class Peek<T> extends SingleSource<T> {
        public final SingleSource<T> source;
        public final Consumer<? super Disposable> onSubscribe;
        public final Consumer<? super T> onSuccess;
        public final Consumer<? super Throwable> onError;

        public Peek(SingleSource<T> source, Consumer<? super Disposable> onSubscribe,
                    Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
            this.source = source;
            this.onSubscribe = onSubscribe;
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public void subscribeActual(final ResultCallback<? super T> observer) {
            source.subscribe(new ResultCallback<T>() {
                public boolean done;

                @Override
                public void onSubscribe(Disposable d) {
                    if (onSubscribe != null) {
                        try {
                            onSubscribe.accept(d);
                        } catch (Throwable ex) {
                            CoroutineUtils.throwFatal(ex);
                            done = true;
                            d.dispose();
                            observer.onSubscribe(DisposableHelper.DISPOSED);
                            observer.onError(ex);
                            return;
                        }
                    }
                    observer.onSubscribe(d);
                }

                @Override
                public void onSuccess(T value) {
                    if (done) {
                        return;
                    }
                    if (onSuccess != null) {
                        try {
                            onSuccess.accept(value);
                        } catch (Throwable ex) {
                            CoroutineUtils.throwFatal(ex);
                            observer.onError(ex);
                            return;
                        }
                    }
                    observer.onSuccess(value);
                }

                @Override
                public void onError(Throwable e) {
                    if (done) {
                        CoroutineUtils.onError(e);
                        return;
                    }
                    if (onError != null) {
                        try {
                            onError.accept(e);
                        } catch (Throwable ex) {
                            CoroutineUtils.throwFatal(ex);
                            e = new RuntimeException("onError callback failed: " + ex, e);
                        }
                    }
                    observer.onError(e);
                }

                @Override
                public void onComplete() {
                    if (!done) {
                        observer.onComplete();
                    }
                }
            });
        }
    }

    public static final class ObserveOnObserver<T> extends AtomicReference<Disposable>
            implements ResultCallback<T>, Disposable, Runnable {
        public final ResultCallback<? super T> downstream;
        public final TaskScheduler scheduler;
        public T value;
        public Throwable error;

        public ObserveOnObserver(ResultCallback<? super T> downstream, TaskScheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            DisposableHelper.set(this, scheduler.schedule(this));
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            DisposableHelper.set(this, scheduler.schedule(this));
        }

        @Override
        public void onComplete() {
            DisposableHelper.set(this, scheduler.schedule(this));
        }

        @Override
        public void run() {
            Throwable e = error;
            if (e != null) {
                downstream.onError(e);
            } else if (value != null) {
                downstream.onSuccess(value);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public boolean canDispose() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}

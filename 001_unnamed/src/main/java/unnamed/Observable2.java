package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source of exactly one value or an error; each subscribe runs it anew for that observer.
 */
public abstract class Observable2<T> implements RxSingleSource<T> {

    public abstract void subscribeActual(SingleObserver<? super T> observer);

    public final void subscribe(SingleObserver<? super T> observer) {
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

    public final Disposable subscribe(Consumer<? super T> onSuccess) {
        return subscribe(onSuccess, CoroutineUtils::onError);
    }

    public final Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        Checks.requireNonNull(onSuccess, "onSuccess is null");
        Checks.requireNonNull(onError, "onError is null");
        ConsumerObserver<T> observer = new ConsumerObserver<>(onSuccess, onError);
        subscribe(observer);
        return observer;
    }

    public static <T> Observable2<T> just(T value) {
        Checks.requireNonNull(value, "value is null");
        return new SingleJust<>(value);
    }

    /**
     * The source's first value or error ends the single; what it sends after that is dropped.
     */
    public static <T> Observable2<T> create(final SingleOnSubscribe<T> source) {
        Checks.requireNonNull(source, "source is null");
        return new Observable2<T>() {
            @Override
            public void subscribeActual(SingleObserver<? super T> observer) {
                CreateEmitter<T> emitter = new CreateEmitter<>(observer);
                observer.onSubscribe(emitter);
                try {
                    source.subscribe(emitter);
                } catch (Throwable ex) {
                    CoroutineUtils.throwFatal(ex);
                    emitter.onError(ex);
                }
            }
        };
    }

    /**
     * Calls the callable at each subscribe; a null result is an error.
     */
    public static <T> Observable2<T> fromCallable(final Callable<? extends T> callable) {
        Checks.requireNonNull(callable, "callable is null");
        return new Observable2<T>() {
            @Override
            public void subscribeActual(SingleObserver<? super T> observer) {
                AtomicBoolean disposed = new AtomicBoolean();
                Disposable d = new Disposable() {
                    @Override
                    public boolean canDispose() {
                        return disposed.get();
                    }

                    @Override
                    public void dispose() {
                        disposed.set(true);
                    }
                };
                observer.onSubscribe(d);
                if (disposed.get()) {
                    return;
                }
                T value;
                try {
                    value = Checks.requireNonNull(callable.call(), "The callable returned a null value");
                } catch (Throwable ex) {
                    CoroutineUtils.throwFatal(ex);
                    if (!disposed.get()) {
                        observer.onError(ex);
                    } else {
                        CoroutineUtils.onError(ex);
                    }
                    return;
                }
                if (!disposed.get()) {
                    observer.onSuccess(value);
                }
            }
        };
    }

    public final <R> Observable2<R> map(ThrowingFunction<? super T, ? extends R> mapper) {
        Checks.requireNonNull(mapper, "mapper is null");
        return new SingleMap<>(this, mapper);
    }

    public final Observable2<T> doOnSubscribe(Consumer<? super Disposable> onSubscribe) {
        return new Peek<>(this, Checks.requireNonNull(onSubscribe, "onSubscribe is null"), null, null);
    }

    public final Observable2<T> doOnSuccess(Consumer<? super T> onSuccess) {
        return new Peek<>(this, null, Checks.requireNonNull(onSuccess, "onSuccess is null"), null);
    }

    public final Observable2<T> doOnError(Consumer<? super Throwable> onError) {
        return new Peek<>(this, null, null, Checks.requireNonNull(onError, "onError is null"));
    }

    /**
     * Runs the action once, after success, error or dispose.
     */
    public final Observable2<T> doFinally(Action onFinally) {
        Checks.requireNonNull(onFinally, "onFinally is null");
        return new SingleDoFinally<>(this, onFinally);
    }

    /**
     * Subscribes to this single on the scheduler.
     */
    public final Observable2<T> subscribeOn(final TaskScheduler scheduler) {
        Checks.requireNonNull(scheduler, "scheduler is null");
        final Observable2<T> source = this;
        return new Observable2<T>() {
            @Override
            public void subscribeActual(SingleObserver<? super T> observer) {
                SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer, source);
                observer.onSubscribe(parent);
                DisposableHelper.set(parent.task, scheduler.schedule(parent));
            }
        };
    }

    /**
     * Delivers the value or error on the scheduler.
     */
    public final Observable2<T> observeOn(final TaskScheduler scheduler) {
        Checks.requireNonNull(scheduler, "scheduler is null");
        final Observable2<T> source = this;
        return new Observable2<T>() {
            @Override
            public void subscribeActual(SingleObserver<? super T> observer) {
                source.subscribe(new ObserveOnObserver<>(observer, scheduler));
            }
        };
    }

    /**
     * On an error, hands it to the stream that handler made from the errors; each value that stream
     * emits subscribes to this single again, and its error or completion ends the single with that
     * error or with a NoSuchElementException.
     */
    public final Observable2<T> retryWhen(final ThrowingFunction<? super Flowable<Throwable>, ? extends Publisher<?>> handler) {
        Checks.requireNonNull(handler, "handler is null");
        final Observable2<T> source = this;
        return new Observable2<T>() {
            @Override
            public void subscribeActual(SingleObserver<? super T> observer) {
                ErrorStream errors = new ErrorStream();
                Publisher<?> retries;
                try {
                    retries = Checks.requireNonNull(handler.apply(errors), "The handler returned a null Publisher");
                } catch (Throwable ex) {
                    CoroutineUtils.throwFatal(ex);
                    observer.onSubscribe(DisposableHelper.DISPOSED);
                    observer.onError(ex);
                    return;
                }
                RetryWhenObserver<T> parent = new RetryWhenObserver<>(observer, source, errors);
                observer.onSubscribe(parent);
                retries.subscribe(parent.retries);
                parent.subscribeNext();
            }
        };
    }

    public static final class ConsumerObserver<T> extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable {
        public final Consumer<? super T> onSuccess;
        public final Consumer<? super Throwable> onError;

        public ConsumerObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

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
        public void onError(Throwable e) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(e);
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                CoroutineUtils.onError(ex);
            }
        }

        @Override
        public boolean canDispose() {
            return get() == DisposableHelper.DISPOSED;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }

    /**
     * The emitter of {@link #create}: the first value or error wins.
     */
    public static final class CreateEmitter<T> extends AtomicBoolean implements FlowableEmitter<T>, Disposable {
        public final SingleObserver<? super T> downstream;

        public CreateEmitter(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(T value) {
            if (compareAndSet(false, true)) {
                if (value == null) {
                    downstream.onError(new NullPointerException("onNext called with null."));
                } else {
                    downstream.onSuccess(value);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            if (error == null) {
                error = new NullPointerException("onError called with null.");
            }
            if (compareAndSet(false, true)) {
                downstream.onError(error);
            } else {
                CoroutineUtils.onError(error);
            }
        }

        @Override
        public boolean isCancelled() {
            return get();
        }

        @Override
        public boolean canDispose() {
            return get();
        }

        @Override
        public void dispose() {
            set(true);
        }
    }

    /**
     * Runs the callbacks it was given before passing each signal on; one that throws turns the
     * signal into an error.
     */
    public static final class Peek<T> extends Observable2<T> {
        public final Observable2<T> source;
        public final Consumer<? super Disposable> onSubscribe;
        public final Consumer<? super T> onSuccess;
        public final Consumer<? super Throwable> onError;

        public Peek(Observable2<T> source, Consumer<? super Disposable> onSubscribe,
                    Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
            this.source = source;
            this.onSubscribe = onSubscribe;
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public void subscribeActual(final SingleObserver<? super T> observer) {
            source.subscribe(new SingleObserver<T>() {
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
            });
        }
    }

    /**
     * Holds the scheduled subscribe and, once subscribed, the upstream; dispose cancels both.
     */
    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable, Runnable {
        public final SingleObserver<? super T> downstream;
        public final Observable2<T> source;
        public final AtomicReference<Disposable> task = new AtomicReference<>();

        public SubscribeOnObserver(SingleObserver<? super T> downstream, Observable2<T> source) {
            this.downstream = downstream;
            this.source = source;
        }

        @Override
        public void run() {
            source.subscribe(this);
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public boolean canDispose() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            DisposableHelper.dispose(task);
        }
    }

    public static final class ObserveOnObserver<T> extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable, Runnable {
        public final SingleObserver<? super T> downstream;
        public final TaskScheduler scheduler;
        public T value;
        public Throwable error;

        public ObserveOnObserver(SingleObserver<? super T> downstream, TaskScheduler scheduler) {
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
        public void run() {
            Throwable e = error;
            if (e != null) {
                downstream.onError(e);
            } else {
                downstream.onSuccess(value);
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

    /**
     * The errors given to the handler of {@link #retryWhen}: each is passed on to its one
     * subscriber.
     */
    public static final class ErrorStream extends Flowable<Throwable> implements ProgressCallback {
        public volatile StreamSubscriber<? super Throwable> subscriber;

        @Override
        public void subscribeActual(StreamSubscriber<? super Throwable> s) {
            subscriber = s;
            s.onSubscribe(this);
        }

        public void emit(Throwable error) {
            StreamSubscriber<? super Throwable> s = subscriber;
            if (s != null) {
                s.onNext(error);
            }
        }

        @Override
        public void onProgress(long n) {
        }

        @Override
        public void cancel() {
            subscriber = null;
        }
    }

    /**
     * The inherited integer counts pending subscribes, so that a retry asked for while the source is
     * still subscribing runs after it returns, not inside it.
     */
    public static final class RetryWhenObserver<T> extends AtomicInteger implements SingleObserver<T>, Disposable {
        public final SingleObserver<? super T> downstream;
        public final Observable2<T> source;
        public final ErrorStream errors;
        public final AtomicReference<Disposable> upstream = new AtomicReference<>();
        public final AtomicBoolean done = new AtomicBoolean();
        public final RetrySubscriber retries = new RetrySubscriber();

        public RetryWhenObserver(SingleObserver<? super T> downstream, Observable2<T> source, ErrorStream errors) {
            this.downstream = downstream;
            this.source = source;
            this.errors = errors;
        }

        public void subscribeNext() {
            if (getAndIncrement() != 0) {
                return;
            }
            do {
                if (done.get()) {
                    return;
                }
                source.subscribe(this);
            } while (decrementAndGet() != 0);
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(upstream, d);
        }

        @Override
        public void onSuccess(T value) {
            if (done.compareAndSet(false, true)) {
                retries.cancel();
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done.get()) {
                CoroutineUtils.onError(e);
                return;
            }
            retries.ask();
            errors.emit(e);
        }

        public void fail(Throwable e) {
            if (done.compareAndSet(false, true)) {
                DisposableHelper.dispose(upstream);
                downstream.onError(e);
            } else {
                CoroutineUtils.onError(e);
            }
        }

        @Override
        public boolean canDispose() {
            return done.get();
        }

        @Override
        public void dispose() {
            done.set(true);
            retries.cancel();
            DisposableHelper.dispose(upstream);
        }

        /**
         * Asks the handler's stream for one value an error, and resubscribes on each value.
         */
        public final class RetrySubscriber extends AtomicReference<ProgressCallback> implements StreamSubscriber<Object> {
            @Override
            public void onSubscribe(ProgressCallback subscription) {
                if (!compareAndSet(null, subscription)) {
                    subscription.cancel();
                }
            }

            public void ask() {
                ProgressCallback s = get();
                if (s != null) {
                    s.onProgress(1);
                }
            }

            public void cancel() {
                ProgressCallback s = getAndSet(Flowable.NoRequests.INSTANCE);
                if (s != null) {
                    s.cancel();
                }
            }

            @Override
            public void onNext(Object value) {
                subscribeNext();
            }

            @Override
            public void onError(Throwable error) {
                fail(error);
            }

            @Override
            public void onComplete() {
                fail(new java.util.NoSuchElementException());
            }
        }
    }
}

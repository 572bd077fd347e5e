package unnamed;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Streams of a Room query: the query runs once on subscribe and again after each change to one of
 * its tables; a null result is not emitted.
 */
public final class RxQueries {

    private RxQueries() {
    }

    public static <T> Flowable<T> createObservable(final RoomDatabase database,
            final String[] tableNames, final Callable<T> callable) {
        return new Flowable<T>() {
            @Override
            public void subscribeActual(StreamSubscriber<? super T> subscriber) {
                QuerySubscription<T> subscription =
                        new QuerySubscription<>(subscriber, database, tableNames, callable);
                subscriber.onSubscribe(subscription);
                subscription.start();
            }
        };
    }

    /**
     * Runs the query when a change is pending and the subscriber has asked for a value; changes
     * that come while none is asked for are merged into one run.
     */
    public static final class QuerySubscription<T> extends InvalidationTracker.Observer
            implements ProgressCallback {
        public final StreamSubscriber<? super T> subscriber;
        public final RoomDatabase database;
        public final Callable<T> callable;
        public final AtomicLong requested = new AtomicLong();
        public final AtomicBoolean changed = new AtomicBoolean(true);
        public final AtomicBoolean cancelled = new AtomicBoolean();
        public final AtomicInteger wip = new AtomicInteger();

        public QuerySubscription(StreamSubscriber<? super T> subscriber, RoomDatabase database,
                String[] tableNames, Callable<T> callable) {
            super(tableNames);
            this.subscriber = subscriber;
            this.database = database;
            this.callable = callable;
        }

        public void start() {
            if (!cancelled.get()) {
                database.getInvalidationTracker().addObserver(this);
                drain();
            }
        }

        @Override
        public void onInvalidated(@NonNull Set<String> tables) {
            changed.set(true);
            drain();
        }

        @Override
        public void onProgress(long n) {
            if (n <= 0) {
                return;
            }
            long current;
            long next;
            do {
                current = requested.get();
                next = current + n < 0 ? Long.MAX_VALUE : current + n;
            } while (!requested.compareAndSet(current, next));
            drain();
        }

        @Override
        public void cancel() {
            if (cancelled.compareAndSet(false, true)) {
                database.getInvalidationTracker().removeObserver(this);
            }
        }

        public void drain() {
            if (wip.getAndIncrement() != 0) {
                return;
            }
            do {
                while (!cancelled.get() && requested.get() > 0 && changed.compareAndSet(true, false)) {
                    T value;
                    try {
                        value = callable.call();
                    } catch (Throwable e) {
                        CoroutineUtils.throwFatal(e);
                        cancel();
                        subscriber.onError(e);
                        return;
                    }
                    if (value != null) {
                        requested.decrementAndGet();
                        subscriber.onNext(value);
                    }
                }
            } while (wip.decrementAndGet() != 0);
        }
    }
}

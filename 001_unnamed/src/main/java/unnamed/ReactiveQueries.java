package unnamed;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Query streams over a Room database: the query runs on the database's query executor at
 * subscription and again each time one of its tables changes.
 */
public final class ReactiveQueries {

    public static <T> Flowable<T> createSource(RoomDatabase database, String[] tables, Callable<T> query) {
        Flowable<Object> changes = Flowable.create(emitter -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tables) {
                @Override
                public void onInvalidated(Set<String> names) {
                    emitter.onNext(names);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            emitter.onNext(tables);
        }, BackpressureStrategy.LATEST);
        Scheduler scheduler = Schedulers.from(database.getQueryExecutor());
        return changes.subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .map(change -> query.call());
    }
}

package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;

import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;

/**
 * Subscribes to the publisher when it becomes active and cancels that subscription when it becomes
 * inactive.
 */
public class LiveDataWrapper<T> extends LiveData<T> {
    public final Publisher<T> publisher;
    public final AtomicReference<SubscriberImpl> subscriptionRef;

    public LiveDataWrapper(Publisher<T> publisher) {
        this.publisher = publisher;
        this.subscriptionRef = new AtomicReference<>();
    }

    /**
     * Hands a Flowable's values to the project's own Publisher and passes its requests and cancel
     * back.
     */
    public static <T> Publisher<T> toPublisher(Flowable<T> flowable) {
        return subscriber -> flowable.subscribe(new FlowableSubscriber<T>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                subscriber.onSubscribe(new ProgressCallback() {
                    @Override
                    public void onProgress(long n) {
                        subscription.request(n);
                    }

                    @Override
                    public void cancel() {
                        subscription.cancel();
                    }
                });
            }

            @Override
            public void onNext(T value) {
                subscriber.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                subscriber.onError(error);
            }

            @Override
            public void onComplete() {
                subscriber.onComplete();
            }
        });
    }

    @Override
    public void onActive() {
        super.onActive();
        SubscriberImpl subscriberImpl = new SubscriberImpl();
        // Stored before subscribing so that onInactive() and the terminal callbacks can find this
        // subscriber.
        this.subscriptionRef.set(subscriberImpl);
        this.publisher.subscribe(subscriberImpl);
    }

    @Override
    public void onInactive() {
        super.onInactive();
        // getAndSet(null) lets only one caller cancel. If no subscription has arrived yet, nothing
        // is cancelled here.
        AtomicReference<ProgressCallback> publisher = this.subscriptionRef.getAndSet(null);
        if (publisher != null) {
            ProgressCallback subscription = publisher.get();
            if (subscription != null) {
                subscription.cancel();
            }
        }
    }

    public final class SubscriberImpl extends AtomicReference<ProgressCallback> implements StreamSubscriber<T> {
        @Override
        public void onSubscribe(ProgressCallback subscription) {
            // Only the first subscription is kept, with unbounded demand; any later one is
            // cancelled.
            if (compareAndSet(null, subscription)) {
                subscription.onProgress(Long.MAX_VALUE);
            } else {
                subscription.cancel();
            }
        }
        @Override
        public void onComplete() {
            // Cleared only if still this subscriber, so one set up by a later onActive() is kept.
            subscriptionRef.compareAndSet(this, null);
        }

        @Override
        public void onError(final Throwable error) {
            subscriptionRef.compareAndSet(this, null);
            TaskExecutor globalInstance = ArchTaskExecutor.getInstance();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    throw new RuntimeException("LiveData does not handle errors. Errors from publishers should be handled upstream and propagated as state", error);
                }
            };
            // The error is thrown on the main thread: directly when already there, otherwise via
            // the executor's postToMainThread().
            if (globalInstance.isMainThread()) {
                runnable.run();
            } else {
                globalInstance.postToMainThread(runnable);
            }
        }

        @Override
        public void onNext(T item) {
            LiveDataWrapper.this.postValue(item);
        }
    }
}

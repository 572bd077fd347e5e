/*
 * Caches the single result of an upstream source and replays it to every observer. The first
 * subscription starts the upstream exactly once. Observers that join before the result wait in a
 * copy-on-write array changed only by compare-and-set, and each one not yet disposed receives the
 * result or error. Delivery swaps the array for TERMINATED, so later observers get the stored
 * value or error directly.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleCache<T> extends Observable2<T> implements SingleObserver<T> {
    /**
     * EMPTY and TERMINATED are both length 0 and are told apart only by identity. One means no
     * observers yet and the other means the result was delivered.
     */
    public static final Subscription[] EMPTY = new Subscription[0];
    public static final Subscription[] TERMINATED = new Subscription[0];

    public T value;
    public final RxSingleSource<? extends T> source;
    public Throwable error;
    public final AtomicReference<Subscription<T>[]> subscribers = new AtomicReference<>(EMPTY);
    /**
     * Incremented on every successful subscription. Only the step from 0 to 1 subscribes upstream.
     */
    public final AtomicInteger wip = new AtomicInteger();

    /**
     * The inherited boolean is the disposed flag. dispose flips it once and removes the entry from
     * the parent.
     */
    public static final class Subscription<T> extends AtomicBoolean implements Disposable {
        public final SingleObserver<? super T> downstream;
        public final SingleCache<T> parent;

        public Subscription(SingleObserver<? super T> downstream, SingleCache<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        @Override
        public boolean canDispose() {
            return get();
        }

        @Override
        public void dispose() {
            if (compareAndSet(false, true)) {
                this.parent.remove(this);
            }
        }
    }

    public SingleCache(RxSingleSource<? extends T> callback6) {
        this.source = callback6;
    }

    /**
     * Retries until compareAndSet succeeds. For example, removing index 1 of 3 copies entries 0
     * and 2 into a new array of 2. An absent entry or an empty or terminated array returns without
     * change.
     */
    public void remove(Subscription<T> subscription) {
        Subscription<T>[] current;
        Subscription<T>[] updated;
        do {
            current = this.subscribers.get();
            int length = current.length;
            if (length == 0) {
                return;
            }
            int index = -1;
            for (int i = 0; i < length; i++) {
                if (current[i] == subscription) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return;
            }
            if (length == 1) {
                updated = EMPTY;
            } else {
                updated = new Subscription[length - 1];
                System.arraycopy(current, 0, updated, 0, index);
                System.arraycopy(current, index + 1, updated, index, length - index - 1);
            }
        } while (!this.subscribers.compareAndSet(current, updated));
    }

    @Override
    public void onError(Throwable th) {
        this.error = th;
        // getAndSet hands the current observers over exactly once. Observers disposed in the
        // meantime are skipped.
        for (Subscription<T> subscription : this.subscribers.getAndSet(TERMINATED)) {
            if (!subscription.get()) {
                subscription.downstream.onError(th);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void subscribeObserver(SingleObserver<? super T> observer) {
        Subscription<T> subscription = new Subscription<>(observer, this);
        // onSubscribe runs before the observer is added, so it may dispose before it is listed.
        observer.onSubscribe(subscription);
        boolean added;
        while (true) {
            Subscription<T>[] current = this.subscribers.get();
            if (current == TERMINATED) {
                added = false;
                break;
            }
            int length = current.length;
            Subscription<T>[] updated = new Subscription[length + 1];
            System.arraycopy(current, 0, updated, 0, length);
            updated[length] = subscription;
            if (this.subscribers.compareAndSet(current, updated)) {
                added = true;
                break;
            }
        }
        if (added) {
            // A dispose that ran before the add found nothing to remove, so the entry is removed
            // here.
            if (subscription.get()) {
                remove(subscription);
            }
            // Only the first subscriber starts the upstream.
            if (this.wip.getAndIncrement() == 0) {
                ((Observable2) this.source).subscribe(this);
            }
            return;
        }
        // Reached only after termination. A stored error takes priority over the value.
        Throwable th = this.error;
        if (th != null) {
            observer.onError(th);
        } else {
            observer.onSuccess(this.value);
        }
    }

    @Override
    public void onSuccess(T t) {
        // The value is stored before the array is swapped, so a subscriber that sees TERMINATED
        // finds it.
        this.value = t;
        for (Subscription<T> subscription : this.subscribers.getAndSet(TERMINATED)) {
            if (!subscription.get()) {
                subscription.downstream.onSuccess(t);
            }
        }
    }
}

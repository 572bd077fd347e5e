/*
 * Loads one value asynchronously through the subclass's load, caches it and hands it to listeners.
 * Listeners added before a result wait in pendingListeners and move into listeners when it
 * arrives; later ones get the cached value at once. reset drops the value or cancels a load in
 * flight, then reloads if anyone is still waiting; the Refresher callback calls it on retry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class ValueLoader<T> {
    public boolean cancelled;
    public PendingCancel pendingCancel;
    public final Refresher subscription;
    public boolean loading;
    public boolean hasValue;
    public T value;

    public interface PendingCancel {
        void cancel();
    }

    public Set<AccountListener<T>> listeners = BuilderUtil.newWeakSet();
    public HashSet<AccountListener<T>> pendingListeners = new HashSet<>();
    public int listenerDepth;

    public class RefreshCallback implements Refresher.Callback {
        @Override
        public void onRetry() {
            reset();
        }
    }

    public ValueLoader(NetworkStateTracker tracker) {
        subscription = new Refresher(tracker, new RefreshCallback());
    }

    public abstract PendingCancel load(ResultCallback<T> resultCallback);

    public interface ResultCallback<T> {
        void onResult(T value);
    }


    public void reset() {
        if (hasValue) {
            hasValue = false;
            value = null;
            // Copies before clearing so listeners notified by onReset can register again without
            // disturbing the loop; cleared listeners get no later value unless they do.
            ArrayList<AccountListener<T>> listeners = new ArrayList<AccountListener<T>>(this.listeners);
            this.listeners.clear();
            for (AccountListener<T> listener : listeners) {
                listener.onReset();
            }
        } else if (loading) {
            if (pendingCancel != null) {
                pendingCancel.cancel();
            }
            cancelled = true;
            loading = false;
            pendingCancel = null;
        }
        // Restarts loading only for pending listeners or for a reset that happens during
        // addListener's own startLoad.
        if (listenerDepth > 0 || !pendingListeners.isEmpty()) {
            startLoad();
        }
    }

    public void addListener(AccountListener<T> listener) {
        if (listener == null) {
            startLoad();
            return;
        }
        // listenerDepth marks an addListener in progress, so a reset during this startLoad still
        // triggers a reload.
        listenerDepth++;
        startLoad();
        listenerDepth--;
        if (hasValue) {
            listeners.add(listener);
            listener.onValue(value);
        } else {
            pendingListeners.add(listener);
        }
    }

    public final void startLoad() {
        if (loading || hasValue) {
            return;
        }
        hasValue = false;
        this.cancelled = false;
        this.loading = true;
        this.pendingCancel = load(new ResultCallback<T>() {
            public void onResult(T value) {
                cancelled = false;
                loading = false;
                ValueLoader.this.value = value;
                hasValue = true;
                if (value == null) {
                    subscription.markEmpty();
                } else {
                    subscription.markLoaded();
                }
                // hasValue is rechecked on each pass, so if a listener's onValue triggers reset
                // the rest stay pending instead of receiving the dropped value.
                while (!pendingListeners.isEmpty() && hasValue) {
                    AccountListener<T> accountListener = pendingListeners.iterator().next();
                    pendingListeners.remove(accountListener);
                    listeners.add(accountListener);
                    accountListener.onValue(ValueLoader.this.value);
                }
            }
        });
        // If reset ran while load was still executing, pendingCancel was not yet assigned, so the
        // returned handle is cancelled here.
        if (cancelled) {
            pendingCancel.cancel();
            pendingCancel = null;
        }
    }
}

/*
 * Runnable that removes one subscription, named by its key and token binder, from the media
 * browser service connection belonging to a callback.
 */
package unnamed;

import android.os.IBinder;
import androidx.media.MediaBrowserServiceCompat;

public class RemoveSubscriptionTask implements Runnable {
    public final String subscriptionKey;
    public final MediaBrowserServiceCompat.ServiceBinderImpl holder;
    public final MediaBrowserServiceCompat.ServiceCallbacks callback;
    public final IBinder binder;

    public RemoveSubscriptionTask(MediaBrowserServiceCompat.ServiceBinderImpl holder, MediaBrowserServiceCompat.ServiceCallbacks callback, String subscriptionKey, IBinder binder) {
        this.holder = holder;
        this.callback = callback;
        this.subscriptionKey = subscriptionKey;
        this.binder = binder;
    }

    @Override
    public void run() {
        boolean removed;
        // The connection record is found by the callback's binder, so a callback with no
        // registered connection ends the task here without removing anything.
        MediaBrowserServiceCompat.ConnectionRecord localCache = this.holder.this$0.mConnections.get(((MediaBrowserServiceCompat.ServiceCallbacksCompat) this.callback).asBinder());
        if (localCache == null) {
            BuilderUtil.newBuilderStr("removeSubscription for callback that isn't registered id=").append(this.subscriptionKey).toString();
            return;
        }
        // The key together with the binder token selects what removeSubscription drops; a false
        // result means nothing matched, and nothing further happens.
        removed = this.holder.this$0.removeSubscription(this.subscriptionKey, localCache, this.binder);
        if (!removed) {
            BuilderUtil.newBuilderStr("removeSubscription called for ").append(this.subscriptionKey).append(" which is not subscribed").toString();
        }
    }
}

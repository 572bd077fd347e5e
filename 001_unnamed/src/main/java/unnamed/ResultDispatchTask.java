/*
 * Delivers a sync result while holding PushTokenManager.lock, and acts directly only when the
 * given poster is still the registered listener. On success the current listener runs a full sync;
 * otherwise the push file is written with null. On failure the current listener receives the
 * pending list to apply; otherwise each pending string is written to the push file one by one.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class ResultDispatchTask implements Callable<Void> {
    public final boolean success;
    public final PushTokenManager.Poster token;
    public final Context context;
    /**
     * Raw list whose elements are cast to String when they are written out.
     */
    public final List pending;

    public ResultDispatchTask(boolean success, PushTokenManager.Poster token, Context context, List pending) {
        this.success = success;
        this.token = token;
        this.context = context;
        this.pending = pending;
    }

    public final Void call() {
        PushTokenManager.Poster listener;
        synchronized (PushTokenManager.lock) {
            if (this.success) {
                listener = PushTokenManager.listener;
                if (listener == this.token) {
                    listener = PushTokenManager.listener;
                    ((SyncController.UiPoster) listener).syncController.fullSync();
                } else {
                    AppUtils2.writeSyncPushFile(this.context, (String) null);
                }
            } else if (PushTokenManager.listener == this.token) {
                listener = this.token;
                ((SyncController.UiPoster) listener).syncController.applyUpdates(this.pending);
            } else {
                Iterator iterator = this.pending.iterator();

                while (iterator.hasNext()) {
                    String string = (String) iterator.next();
                    AppUtils2.writeSyncPushFile(this.context, string);
                }
            }

            return null;
        }
    }
}

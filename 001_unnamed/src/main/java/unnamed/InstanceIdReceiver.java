/*
 * Waits for a broadcast that arrives while its callback reports ready, then calls
 * FirebaseInstanceId.k() and FirebaseInstanceId.a with the callback and 0L, and unregisters itself
 * from the callback's context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

public final class InstanceIdReceiver extends BroadcastReceiver {

    public ContextCallback callback;

    public InstanceIdReceiver(ContextCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.callback == null) {
            return;
        }

        if (!this.callback.isReady()) {
            return;
        }

        FirebaseInstanceId.k();
        FirebaseInstanceId.a(this.callback, 0L);

        this.callback.getContext()
                .unregisterReceiver(this);
        // With the callback null, any broadcast still delivered afterwards returns at the first
        // check.
        this.callback = null;
    }
}

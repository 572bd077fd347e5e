/*
 * Client-side binder proxy for the in-stream ad load callback interface, bound to the given
 * IBinder.
 */
package unnamed;

import android.os.IBinder;

public final class InstreamAdLoadCallbackProxy extends BinderProxy implements InstreamAdLoadCallback {
    public InstreamAdLoadCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.instream.client.IInstreamAdLoadCallback");
    }
}

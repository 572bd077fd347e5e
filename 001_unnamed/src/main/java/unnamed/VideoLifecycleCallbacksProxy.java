/*
 * Wraps a binder as an IVideoLifecycleCallbacks proxy, passing that interface's descriptor string
 * to the base proxy.
 */
package unnamed;

import android.os.IBinder;

public final class VideoLifecycleCallbacksProxy extends BaseProxy implements IVideoLifecycleCallbacks {
    public VideoLifecycleCallbacksProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
    }
}

package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote publisher ad view loaded listener.
 */
public final class PublisherAdViewLoadedListenerProxy extends BinderProxy implements PublisherAdViewLoadedListener {
    public PublisherAdViewLoadedListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.formats.client.IOnPublisherAdViewLoadedListener");
    }
}

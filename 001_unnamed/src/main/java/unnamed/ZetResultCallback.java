/*
 * A ListenerNotifier, built with a null argument, that casts each listener to NearbyListener and
 * passes it source.t().
 */
package unnamed;

import com.google.android.gms.internal.nearby.zzet;

public final class ZetResultCallback extends ListenerNotifier {

    public final zzet source;

    public ZetResultCallback(zzet source) {
        super(null);
        this.source = source;
    }

    @Override
    public final void notifyListener(Object listener) {
        ((NearbyListener) listener).onEvent(source.t());
    }

}

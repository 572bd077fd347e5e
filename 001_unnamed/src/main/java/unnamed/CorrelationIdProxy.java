/*
 * Wraps a binder as a CorrelationIdProvider by passing it, with a fixed interface descriptor, to
 * BinderProxy.
 */
package unnamed;

import android.os.IBinder;

/** Correlation ID provider proxy */
public final class CorrelationIdProxy extends BinderProxy
        implements CorrelationIdProvider {
    public CorrelationIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
    }
}

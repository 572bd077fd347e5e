/*
 * A Binder proxy bound to the IStringProvider interface descriptor. All of its behaviour comes
 * from BinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class StringProviderProxy extends BinderProxy implements StringProvider {
    public StringProviderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}

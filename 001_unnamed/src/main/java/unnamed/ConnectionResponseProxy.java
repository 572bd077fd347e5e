/*
 * Wraps a remote binder as a connection-response listener, giving the base proxy the interface
 * descriptor string.
 */
package unnamed;

import android.os.IBinder;

public final class ConnectionResponseProxy extends BaseProxy implements IConnectionResponseListener {
    public ConnectionResponseProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.nearby.internal.connection.IConnectionResponseListener");
    }
}

package unnamed;

import android.os.IBinder;

/**
 * Proxies an IBinder as IResultListener, identifying the remote interface by this descriptor
 * string.
 */
public final class ResultListenerStub extends BinderProxy implements IResultListener {
    public ResultListenerStub(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.nearby.internal.connection.IResultListener");
    }
}

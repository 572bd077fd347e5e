/*
 * Wraps a remote IBinder as an IInterface whose asBinder returns that same binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public class BinderOnlyProxy implements IInterface {
    public final IBinder remote;

    public BinderOnlyProxy(IBinder iBinder, String str) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}

/*
 * Holds a binder with its descriptor string and returns that binder from asBinder, the single
 * method IInterface requires.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public class RemoteServiceWrapper implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteServiceWrapper(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder(){
        return binder;
    }
}

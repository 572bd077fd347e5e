/*
 * An ad view delegate whose attach, attachWithId, attachNamed and destroy methods all return
 * without acting, so every handle, id or name passed in is ignored.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class StatusCallback extends AdViewDelegateStub {
    @Override
    public final void attach(IObjectWrapper callbackHandle) throws RemoteException {

    }

    @Override
    public final void attachWithId(IObjectWrapper callbackHandle, int id) {
    }

    @Override
    public final void attachNamed(String name, IObjectWrapper callbackHandle) throws RemoteException {
    }

    @Override
    public final void destroy() throws RemoteException {
    }
}

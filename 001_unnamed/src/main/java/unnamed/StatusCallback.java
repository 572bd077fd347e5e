package unnamed;

import android.os.RemoteException;

/**
 * Every callback method is a no-op, so attaching a handle or destroying has no effect and never
 * throws.
 */
public final class StatusCallback extends AdViewDelegateStub {
    @Override
    public final void attach(CallbackHandle callbackHandle) throws RemoteException {

    }

    @Override
    public final void attachWithId(CallbackHandle callbackHandle, int id) {
    }

    @Override
    public final void attachNamed(String name, CallbackHandle callbackHandle) throws RemoteException {
    }

    @Override
    public final void destroy() throws RemoteException {
    }
}

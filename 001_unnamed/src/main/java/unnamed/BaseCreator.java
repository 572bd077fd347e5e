package unnamed;

import android.os.RemoteException;

/**
 * Creates one ads object in one of three ways: a local fallback when the ads service is missing,
 * through the service's client API binder, or through the service's remote creator.
 */
public abstract class BaseCreator {

    public abstract Object createFallback();

    public abstract Object createWithClientApi(RemoteCall clientApi) throws RemoteException;

    public abstract Object createRemotely() throws RemoteException;
}

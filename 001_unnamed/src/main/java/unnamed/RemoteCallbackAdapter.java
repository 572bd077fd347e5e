/*
 * A stateless RemoteCall singleton whose execute hands the client to RemoteCallHandlers.handle;
 * RemoteException propagates.
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteCallbackAdapter implements RemoteCall {
    public static final RemoteCall INSTANCE = new RemoteCallbackAdapter();

    @Override
    public final void execute(RemoteClient client) throws RemoteException {
        RemoteCallHandlers.handle(client);
    }
}

/*
 * Runs a single remote call that hands a serialized callback to a service's stub.
 */
package unnamed;

import android.os.RemoteException;

/**
 * Passes a callback to a {@link RemoteService}, logging a failed remote call.
 */
public final class RemoteCallTask implements Runnable {
    public final RemoteService service;
    public final RemoteCallback callback;

    public RemoteCallTask(RemoteService service, RemoteCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // Only RemoteException is caught and logged. Other exceptions from serializing or
            // sending reach the runner.
            service.stub.send(ProviderUtils.serialize(callback));
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }
}

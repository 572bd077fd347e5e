/*
 * Update-service callback that, on either a completed update or an info request, releases the
 * service binding through the manager's connection manager and then logs the event name at level
 * 4.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public class UpdateInfoCallback<T> extends UpdateServiceCallback {

    public final UpdateService manager;
    public final CoreLogger listener;
    public final TaskSource<T> taskSource;

    public UpdateInfoCallback(UpdateService manager, CoreLogger listener,
                              TaskSource<T> taskSource) {
        this.manager = manager;
        this.listener = listener;
        this.taskSource = taskSource;
    }

    @Override
    public void onCompleteUpdate(Bundle bundle) throws RemoteException {
        // Unbinding comes before logging, so the binding is released even if logging throws.
        manager.connectionManager.unbindService();
        listener.log(4, "onCompleteUpdate", new Object[0]);
    }

    @Override
    public void onRequestInfo(Bundle bundle) throws RemoteException {
        manager.connectionManager.unbindService();
        listener.log(4, "onRequestInfo", new Object[0]);
    }
}

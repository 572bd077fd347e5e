/*
 * Runs owner's accept on the connected client, then completes the task with a null result; a
 * client or owner of another type makes a cast throw.
 */
package unnamed;

import android.os.RemoteException;
import com.google.android.gms.common.api.Api;

public final class ViewWrapper extends ApiTask {
    public final ClientOperation owner;
    public ViewWrapper(ClientOperation owner){
        this.owner=owner;
    }
    @Override
    public final void execute(Api.Client apiClient, TaskHolder taskHolder) throws RemoteException {
        ConnectedClient _WrappedView = (ConnectedClient) apiClient;
        ((RemoteCallbackAdapter) owner).accept(_WrappedView);
        taskHolder.source.setResult(null);
    }
}

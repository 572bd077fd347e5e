/*
 * Adapts a ResponseHandler to ApiTask: execute casts the options to ApiClientImpl and passes them
 * to the handler, with the task holder wrapped in a VoidTaskResultHolder.
 */
package unnamed;

import android.os.RemoteException;
import com.google.android.gms.common.api.Api;

public final class ResponseForwarder extends ApiTask {
    public final ResponseHandler forwarder;
    public final ResponseDelegate delegate;

    public ResponseForwarder(ResponseDelegate delegate, ResponseHandler h) {
        this.delegate = delegate;
        this.forwarder = h;
    }

    @Override
    public final void execute(Api.ApiOptions o, TaskHolder holder) throws RemoteException {
        ApiClientImpl client = (ApiClientImpl)o;
        forwarder.handle(client, new VoidTaskResultHolder<>(holder));
    }
}

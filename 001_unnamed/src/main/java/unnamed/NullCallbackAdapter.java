/*
 * A remote task call whose execute completes the task with a null result at once, without using
 * the client.
 */
package unnamed;

import android.os.RemoteException;

public final class NullCallbackAdapter extends RemoteTaskCall {
    public NullCallbackAdapter(CallFactory factory) {
        super(factory);
    }

    @Override
    public final void execute(ServiceApi.Client client, TaskHolder holder) throws RemoteException {
        holder.source.setResult((Object) null);
    }
}

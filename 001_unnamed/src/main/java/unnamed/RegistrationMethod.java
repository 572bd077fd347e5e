/*
 * Base for a listener registration step: it holds the listener key, and subclasses implement
 * execute against the client, completing the TaskCompletionSource with a Boolean and letting
 * RemoteException propagate.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class RegistrationMethod<A extends Api.AnyClient, L> {
    public final com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey<L> listenerKey;

    public RegistrationMethod(com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey<L> listenerKey) {
        this.listenerKey = listenerKey;
    }

    public abstract void execute(A client, TaskCompletionSource<Boolean> taskSource) throws RemoteException;
}

package unnamed;

import android.os.RemoteException;

/**
 * Binds an API registration call to the key of the listener it registers.
 */
public abstract class RegistrationMethod<A extends ApiDefinition.Client, L> {
    public final CallFactory.ListenerKey<L> listenerKey;

    public RegistrationMethod(CallFactory.ListenerKey<L> listenerKey) {
        this.listenerKey = listenerKey;
    }

    /**
     * Runs the registration on a connected client and reports the outcome through taskSource.
     */
    public abstract void execute(A client, CompletionSource<Boolean> taskSource) throws RemoteException;
}

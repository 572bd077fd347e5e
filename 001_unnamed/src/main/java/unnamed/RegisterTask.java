/*
 * Task that registers a listener through a ServiceApi client connection, passing the shared task
 * source to the register call. The register call supplies the required features and whether the
 * task is cached. After registering, a call whose registry has a key stores a RegisterHolder under
 * that key in the connection's listeners map, pairing the register call with its unregister
 * method.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

public final class RegisterTask extends TaskBase<Void> {
    public final RegisterCall<ServiceApi.Client, ?> registerMethod;
    public final RegistrationMethod<ServiceApi.Client, ?> unregisterMethod;

    public RegisterTask(RegisterHolder holder, TaskHolder<Void> taskSource) {
        super(3, taskSource);
        this.registerMethod = holder.registerMethod;
        this.unregisterMethod = holder.unregisterMethod;
    }

    @Override
    public final void notifyResult(ResultHolder resultHolder, boolean completed) {
    }

    @Override
    public final Feature[] getRequiredFeatures(ApiManager.Connection<?> connection) {
        return registerMethod.features;
    }

    @Override
    public final boolean shouldCache(ApiManager.Connection<?> connection) {
        return registerMethod.cacheable;
    }

    @Override
    public final void executeRegistration(ApiManager.Connection<?> connection) throws RemoteException {
        registerMethod.register(connection.client, taskSource);
        RegisterCall<ServiceApi.Client, ?> method = registerMethod;
        ListenerRegistry.ListenerKey<?> key = method.registry.key;
        // A call without a key is registered but not recorded in the connection's listeners.
        if (key != null) {
            connection.listeners.put(key, new RegisterHolder(method, this.unregisterMethod));
        }
    }
}

/*
 * Starts Nearby discovery when Play services registers a listener: the API passes its client and a
 * task source to registerListener. That call starts discovery for the stored service id and
 * options and hands the stored listener holder to the service. A TaskResultCallback wrapping the
 * task source reports the result to whoever waits on the registration task.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class DiscoveryStarter extends RegisterListenerMethod<Api.AnyClient, Object> {
    public final NearbyClient client;
    public final String serviceId;
    public final ListenerHolder listener;
    public final DiscoveryOptions options;

    /**
     * The factory holder goes to RegisterListenerMethod for registration bookkeeping, while the
     * separate listener holder is the one handed to the service for discovery events.
     */
    public DiscoveryStarter(NearbyClient client, ListenerHolder<Object> factory, String serviceId, ListenerHolder listener, DiscoveryOptions options) {
        super(factory);
        this.client = client;
        this.serviceId = serviceId;
        this.listener = listener;
        this.options = options;
    }

    @Override
    public final void registerListener(Api.AnyClient apiClient, TaskCompletionSource<Void> taskHolder) throws RemoteException {
        TaskResultCallback resultCallback = new TaskResultCallback(taskHolder);
        ((NearbyServiceClient) apiClient).startDiscovery(resultCallback, serviceId, listener, options);
    }
}

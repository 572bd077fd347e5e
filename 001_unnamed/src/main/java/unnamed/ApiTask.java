package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

/**
 * Base for an operation run against a connected API client, returning its outcome through the task
 * holder.
 */
public abstract class ApiTask<A extends ApiDescriptor.Client, ResultT> {
    /**
     * Always null here, so no features are required.
     */
    public final Feature[] requiredFeatures = null;
    public final boolean autoResolve;

    @Deprecated
    public ApiTask() {
        autoResolve = false;
    }

    public abstract void execute(A api, TaskHolder<ResultT> taskHolder) throws RemoteException;
}

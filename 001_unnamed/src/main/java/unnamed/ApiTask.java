/*
 * Base for work run against an API client that reports its outcome through a TaskHolder; required
 * features stay null and auto-resolve is off.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;

public abstract class ApiTask<A extends Api.Client, ResultT> {
    public final Feature[] requiredFeatures = null;
    public final boolean autoResolve;

    @Deprecated
    public ApiTask() {
        autoResolve = false;
    }

    public abstract void execute(A api, TaskHolder<ResultT> taskHolder) throws RemoteException;
}

/*
 * Builds a ServiceClient for a Play services Api by casting the options object to ServiceOptions
 * and passing it along with the context, looper, callbacks and settings. The builder reports the
 * highest possible priority.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import com.google.android.gms.common.api.Api;

public final class ServiceClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context,
                                        Looper looper,
                                        ClientSettings clientSettings,
                                        Object optionsObject,
                                        ApiClient.ConnectionCallbacks callbacks,
                                        ApiClient.ConnectionFailedListener failedListener) {
        // Options of any other type throw ClassCastException.
        ServiceOptions options = (ServiceOptions) optionsObject;
        return new ServiceClient(
                context, looper, callbacks, failedListener, clientSettings, options);
    }

    @Override
    public final int getPriority() {
        return Integer.MAX_VALUE;
    }
}

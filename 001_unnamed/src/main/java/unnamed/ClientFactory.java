/*
 * Builds the service client for a Google Play services API, passing the context, looper, options
 * and connection callbacks through to ServiceClient.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import com.google.android.gms.common.api.Api;

public final class ClientFactory extends Api.AbstractClientBuilder {
   @Override
   public final Api.Client buildClient(Context context, Looper looper, GmsClientOptions clientOptions, Object options, ApiClient.ConnectionCallbacks callbacks, ApiClient.ConnectionFailedListener failedListener) {
      // Options of any other type make this cast throw ClassCastException.
      ServiceApi.Options apiOptions = (ServiceApi.Options)options;
      return new ServiceClient(context, looper, clientOptions, apiOptions, callbacks, failedListener);
   }
}

/*
 * Factory hook that builds a ClientImpl from the generic client-creation arguments, passing all of
 * them through unchanged except the options object.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Builds {@link ClientImpl} instances.
 */
public final class ClientImplBuilder
extends ApiSpec.ClientBuilder {

  @Override
  public final ApiSpec.Client createClient(Context context,
      Looper looper, GmsClientOptions options, Object clientOptions,
      ApiClient.ConnectionCallbacks callbacks, ApiClient.ConnectionFailedListener failureCallback) {
    // A non-null value of any other type throws ClassCastException; null passes the cast.
    ClientOptions key = (ClientOptions) clientOptions; // Extended options for ClientImpl
    return new ClientImpl(context, looper, options, key, callbacks, failureCallback);
  }
}

/*
 * Base for Google API calls that yield a Result, binding every subclass to ClientKeys.DEFAULT and
 * the given GoogleApiClient.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

abstract public class BaseApiRequest<R extends Result> extends ApiCallPendingResult<R, Api.ApiOptions> {
    public BaseApiRequest(GoogleApiClient client) {
        super(ClientKeys.DEFAULT, client);
    }
}

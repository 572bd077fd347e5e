/*
 * Handles the outcome of a RetryableRequest. On error it resends the request until retriesLeft
 * runs out, then stores the resolved payload in the "cached_data" setting. Success needs no
 * action.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class RequestCallback implements ResponseCallback {

    public final ConfigManager.RetryableRequest request;
    public final Context context;

    public RequestCallback(final ConfigManager.RetryableRequest request, final Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Post-decrement: starting from 3 it resends on the first three errors and caches on the
        // fourth, leaving retriesLeft at -1.
        if (request.retriesLeft-- > 0) {
            ConfigManager.requestConfig(context, request);
        } else if (ConfigManager.resolver == null) {
            return;
        } else {
            // out of retries: keep the payload in the local cache
            Context cacheContext = context;
            StringResolver current = ConfigManager.resolver;
            String cachedData = (String) request.payload;
            String encrypted = ((PrefixedStringResolver) current).resolve(cachedData);
            String existingCache = AdUrlUtils.getStringConfig(cacheContext, "cached_data");
            // Existing cached text gets "PlaceHolder" and the new payload appended; an empty cache
            // stores the payload alone.
            AdUrlUtils.putStringConfig(cacheContext, "cached_data", !TextUtils.isEmpty(existingCache) ? BuilderUtil.concatStrStrStr(existingCache, "PlaceHolder", encrypted) : encrypted);
        }
    }

    @Override
    public void onSuccess(Object payload) {
    }
}

/*
 * Chooses a cache storage policy for an HTTP response and passes the response with that policy to
 * storeEntry, which a subclass implements. execute runs each task directly on the calling thread.
 */
package unnamed;

import java.net.HttpURLConnection;

public abstract class HttpCachePolicy implements ResponseCacheHandler {
    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }

    public HttpResponse resolveResponse(String str, HttpClient.RequestConfig.HttpMethod httpMethod, HttpResponse httpResponse) {
        HeaderElement[] directives = CacheControlUtils.parseDirectives(httpResponse);
        String expires = httpResponse.getHeader("expires");
        CacheControlUtils.StoragePolicy policy;
        // Expiry is checked first and decides the policy ahead of any header.
        if (CacheControlUtils.isExpired(httpResponse, false)) {
            policy = CacheControlUtils.StoragePolicy.ALREADY_EXPIRED;
        } else if ((directives != null && directives.length > 0 && (CacheControlUtils.hasDirective(directives, "must-revalidate") || CacheControlUtils.hasDirective(directives, "proxy-revalidate") || CacheControlUtils.hasDirective(directives, "public") || CacheControlUtils.hasDirective(directives, "private") || CacheControlUtils.hasValueDirective(directives, "max-age") || CacheControlUtils.hasValueDirective(directives, "s-maxage")))
                || (expires != null && expires.length() > 0)) {
            // An explicit caching directive or a non-empty Expires header allows caching; no-store
            // then limits it to memory.
            policy = CacheControlUtils.hasDirective(directives, "no-store") ? CacheControlUtils.StoragePolicy.MEMORY_ONLY : CacheControlUtils.StoragePolicy.DISK_ALLOWED;
        } else {
            // Without such headers the decision is heuristic: only GET responses with status 200,
            // 203, 300, 301 or 410 qualify, so a GET 404 or a POST 200 gets NOT_ALLOWED.
            int statusCode = httpResponse.getStatusCode();
            policy = httpMethod == HttpClient.RequestConfig.HttpMethod.GET && (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE || statusCode == HttpURLConnection.HTTP_MULT_CHOICE || statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_GONE)
                    ? CacheControlUtils.hasDirective(directives, "no-store") ? CacheControlUtils.StoragePolicy.MEMORY_ONLY : CacheControlUtils.StoragePolicy.DISK_ALLOWED
                    : CacheControlUtils.StoragePolicy.NOT_ALLOWED;
        }
        return storeEntry(str, httpResponse, policy);
    }

    /**
     * Receives the chosen policy and returns the response the caller should use.
     */
    public abstract HttpResponse storeEntry(String str, HttpResponse httpResponse, CacheControlUtils.StoragePolicy policy);
}

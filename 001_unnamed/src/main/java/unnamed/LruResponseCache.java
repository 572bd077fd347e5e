/*
 * An in-memory HTTP response cache whose capacity is measured in total content length. A lookup
 * removes and misses any entry that has expired. A store follows the storage policy passed in,
 * returns responses larger than the whole cache without caching them, and wraps anything it keeps
 * in a BufferedResponse. The caller always receives the response that was, or would have been,
 * stored. All cache access is synchronized on the LruCache instance.
 */
package unnamed;

import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LruResponseCache extends HttpCachePolicy {

    public final long maxAgeSeconds;

    public final LruCache<String, HttpResponse> cache;

    public LruResponseCache(long maxSize, long maxAgeSeconds) {
        this.maxAgeSeconds = maxAgeSeconds;
        // Capacity is maxSize cast to int, in the same units sizeOf returns.
        cache = new LruCache<String, HttpResponse>((int) maxSize) {

            @Override
            public int sizeOf(String key, HttpResponse response) {
                // Weighs each entry by its content length truncated to int, and LruCache evicts
                // the least recently used entries until the total fits. LruCache rejects a
                // negative size with an exception.
                return (int) response.getContentLength();
            }
        };
    }

    @Override
    public HttpResponse get(String id) {
        // Locking the cache makes the get, the expiry check and the remove act as one step against
        // concurrent storeEntry calls.
        synchronized (cache) {
            HttpResponse response = cache.get(id);
            if (response == null) return null;
            // An entry that CacheControlUtils.isExpired reports as expired is removed on read,
            // which frees its space and makes the lookup miss.
            if (CacheControlUtils.isExpired(response, true)) {
                cache.remove(id);
                return null;
            } else {
                return response;
            }
        }
    }

    @Override
    public HttpResponse storeEntry(String id, HttpResponse response,
                      CacheControlUtils.StoragePolicy mode) {

        // The first mode is never cached; the second one is stored with a forced max-age.
        int ordinal = mode.ordinal();
        if (ordinal == 0) {
            return response;
        }
        if (ordinal == 1) {
            // With a non-positive configured max age, second-mode responses are returned without
            // being cached.
            if (maxAgeSeconds <= 0) return response;
            response = new MaxAgeResponse(response, maxAgeSeconds);
        }
        synchronized (cache) {
            // A response bigger than the whole cache is returned uncached, because storing it
            // would only evict every entry and then itself.
            if (response.getContentLength() > cache.maxSize()) {
                return response;
            } else {
                if (!(response instanceof BufferedResponse)) {
                    // Every stored entry is a BufferedResponse, and the caller receives the same
                    // wrapped instance that was cached.
                    response = new BufferedResponse(response, true);
                }
                cache.put(id, response);
                return response;
            }
        }
    }

    /**
     * Wraps a response, replaces its caching headers with a fixed max-age, and delegates the body,
     * status and length to the original.
     */
    public static class MaxAgeResponse implements HttpResponse {

        public final HttpResponse delegate;

        public final Map<String, List<String>> headers;

        public MaxAgeResponse(HttpResponse delegate, long maxAgeSeconds) {
            this.delegate = delegate;
            headers = new HashMap<>();
            // Names are compared exactly, so only lowercase header keys are dropped. getHeader
            // also looks up the lowercased name.
            Set<String> ignored = new HashSet<>();
            ignored.add("cache-control");
            ignored.add("pragma");
            ignored.add("expires");
            for (Map.Entry<String, List<String>> entry :
                    delegate.getHeaders().entrySet()) {

                if (!ignored.contains(entry.getKey())) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
            headers.put("cache-control",
                    Collections.singletonList("max-age=" + maxAgeSeconds));
            // A missing date header is set to construction time, since HTTP measures max-age from
            // the response date.
            if (!headers.containsKey("date")) {
                Date now = new Date();
                headers.put("date", Collections.singletonList(HttpDates.DATE_FORMAT.get().format(now)));
            }
        }

        @Override
        public String getHeader(String name) {
            List<String> values = headers.get(name.toLowerCase(Locale.US));
            // Returns only the first value of a multi-valued header, or null when the header is
            // absent.
            return values == null ? null : values.get(0);
        }

        @Override
        public int getStatusCode() {
            return delegate.getStatusCode();
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return delegate.getInputStream();
        }

        @Override
        public byte[] getBody() {
            return delegate.getBody();
        }

        @Override
        public long getContentLength() {
            return delegate.getContentLength();
        }

        @Override
        public String getContentType() {
            return delegate.getContentType();
        }

        @Override
        public boolean writeTo(OutputStream out) throws IOException {
            return delegate.writeTo(out);
        }
    }
}

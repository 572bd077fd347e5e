/*
 * Fetches recommendation payloads over HTTP, stores them in a disk cache and reports each lookup
 * to its listener as a hit with the cached file or as a miss. A RecommendationRequest hands a
 * parsed body to a CacheWriteTask, which writes the bytes in the background and then reads the
 * file back through getCachedFile on the main thread. dispatchRunnable, scheduled by
 * scheduleDispatch, drains the queued availability callbacks and pending requests once the cache
 * state is known. Listeners are cast to RecommendationLoader.CacheResultListener throughout.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RecommendationCache {

    public interface CacheCallback {

    }

    public class RecommendationRequest extends HttpClient.RequestConfig {

        public final String cacheKey;
        public final CacheCallback listener;

        public RecommendationRequest(String url, CacheCallback listener) {
            // The URL doubles as the cache key, and it is hashed by CoroutineUtils.hashOrFallback
            // wherever it reaches the disk cache.
            super(url, HttpClient.RequestConfig.HttpMethod.GET, requestOptions, HttpClient.RequestMode.RECOMMENDATIONS);
            cacheKey = url;
            this.listener = listener;
        }

        /**
         * Called only on failure, so it is a miss here; hits come only from CacheWriteTask.
         */
        @Override
        public void onResult(boolean success, String error) {
            ((RecommendationLoader.CacheResultListener) listener).onMiss();
        }

        @Override
        public void onHeaders(RequestHeaders headers) {
            // The extra header is set only when the request is marked no-cache and a disk cache
            // exists.
            if (headers.isNoCache() && CoroutineUtils.getCache(true) != null) {
                headers.setHeader("x-opera-client-nocache", "1");
            }
        }

        @Override
        public boolean parseResponse(HttpResponse response) throws IOException {
            byte[] content = response.getBody();
            // Returns false, failing the parse, when there is no body or the write task could not
            // be started; otherwise the task answers the listener later.
            if (content == null) {
                return false;
            } else {
                if (!TaskRunner.execute(new CacheWriteTask(cacheKey, listener, content), new Void[0])) {
                    return false;
                }
            }
            return true;
        }
    }

    public class CacheWriteTask extends AsyncTask<Void, Void, Boolean> {

        public final String key;
        public final CacheCallback callback;
        public final byte[] content;

        public CacheWriteTask(String cacheKey, CacheCallback callback, byte[] content) {
            this.key = cacheKey;
            this.callback = callback;
            this.content = content;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            DiskCache2 cache = CoroutineUtils.getCache(true);
            if (cache != null) {
                boolean success = false;
                DiskCache2.CacheEntryEditor entryEditor = null;
                try {
                    // Entries are keyed by the hashed URL; edit may return null, in which case
                    // nothing is written and the task returns false.
                    entryEditor = cache.edit(CoroutineUtils.hashOrFallback(key));
                    if (entryEditor != null) {
                        OutputStream stream = entryEditor.newOutput(0);
                        try {
                            stream.write(content);
                        } finally {
                            stream.close();
                        }
                        // once committing starts, the entry is no longer aborted
                        DiskCache2.CacheEntryEditor written = entryEditor;
                        entryEditor = null;
                        written.commit();
                        success = true;
                    }
                } catch (IllegalStateException | IOException ignored) {
                    // reported as a miss
                } finally {
                    // Any failure before commit leaves the editor set, so the partial entry is
                    // aborted; an abort failure is swallowed and the task still returns false.
                    if (entryEditor != null) {
                        try {
                            entryEditor.abort();
                        } catch (IOException ignored) {
                            // ignored
                        }
                    }
                }
                return success;
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (result) {
                File cachedFile = getCachedFile(key);
                ((RecommendationLoader.CacheResultListener) callback).onHit(cachedFile);
            } else {
                ((RecommendationLoader.CacheResultListener) callback).onMiss();
            }
        }
    }

    public static final HttpClient.RequestConfig.RetryPolicy requestOptions =
            new HttpClient.RequestConfig.RetryPolicy(1, 20);

    public static final RecommendationCache instance = new RecommendationCache();

    /**
     * Callbacks queued by whenAvailable before the cache was ready; null when none are waiting.
     */
    public List<OnResultCallback<Boolean>> pendingCallbacks;
    public List<RecommendationRequest> pendingRequests;

    public final Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            // Availability is sampled once, so every queued callback and request in this run sees
            // the same answer.
            final boolean isAvailable = CoroutineUtils.getCache(true) != null;
            List<OnResultCallback<Boolean>> queue = pendingCallbacks;
            if (queue != null) {
                for (OnResultCallback<Boolean> callback : queue) {
                    callback.onResult(isAvailable);
                }
                pendingCallbacks = null;
            }
            List<RecommendationRequest> pending = pendingRequests;
            if (pending != null) {
                for (RecommendationRequest request : pending) {
                    // Without a cache, each request is answered as a miss without touching the
                    // network; a cached file short-circuits to onHit, and only uncached requests
                    // are sent to the HTTP client.
                    if (!isAvailable) {
                        ((RecommendationLoader.CacheResultListener) request.listener).onMiss();
                        continue;
                    }
                    File file = getCachedFile(request.cacheKey);
                    if (file != null) {
                        ((RecommendationLoader.CacheResultListener) request.listener).onHit(file);
                        continue;
                    }
                    ((HttpRequestQueue) AppServices.getHttpClient()).enqueue(request);
                }
            }
        }
    };

    /**
     * Returns the file stored under the hashed key, or null when there is no cache, no entry, or
     * the lookup throws IOException.
     */
    public File getCachedFile(String key) {
        DiskCache2 cache = CoroutineUtils.getCache(true);
        if (cache == null) {
            return null;
        }
        try {
            File file = cache.getFile(CoroutineUtils.hashOrFallback(key));
            if (file != null) {
                return file;
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    public void scheduleDispatch() {
        // Hands dispatchRunnable to CoroutineUtils.initSchedulerHooks, which decides when it runs.
        CoroutineUtils.initSchedulerHooks(this.dispatchRunnable);
    }

    public void whenAvailable(OnResultCallback<Boolean> callback) {
        // Once the cache is ready, the callback runs synchronously with whether a cache exists;
        // before that, it waits in pendingCallbacks for dispatchRunnable.
        if (CoroutineUtils.isReady(true)) {
            callback.onResult(CoroutineUtils.getCache(true) != null);
        } else {
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>();
            }
            pendingCallbacks.add(callback);
        }
    }
}

/*
 * Submits string and JSON HTTP requests, and can share one in-flight request among callers that
 * use the same key. Each public entry point wraps the caller's listener in a
 * PendingRequest.Callback adapter and passes it to submit. submit either attaches the callback to
 * a matching active request, or builds a new request through RequestFactory, records it in
 * pendingRequests and enqueues it on the shared HTTP client. For JSON, JsonParseTask decodes and
 * parses the body on the app executor and delivers the result through onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.CookieManager;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestManager implements DualSelectionCallback {
    /**
     * Consulted only to find reusable requests; entries that are inactive or finalized are skipped
     * by the checks in submit.
     */
    public final Set<PendingRequest> pendingRequests = BuilderUtil.newWeakSet();
    public final CookieManager cookieManager;
    public final RequestFactory requestFactory;

    public HttpRequestManager(final CookieManager cookieManager, final RequestFactory requestFactory) {
        this.cookieManager = cookieManager;
        this.requestFactory = requestFactory;
    }

    public void requestString(final StringRequest stringRequest, final ResponseListener responseListener) {
        this.submit(stringRequest, new ResponseListenerAdapter(responseListener));
    }

    public void requestJson(final JsonRequest jsonRequest, final JsonCallback jsonCallback) {
        this.submit(jsonRequest, new JsonCallbackAdapter(jsonCallback));
    }

    /**
     * Both selection callbacks forward to the matching request method.
     */
    @Override
    public void onItemSelected(final StringRequest stringRequest, final ResponseListener responseListener) {
        requestString(stringRequest, responseListener);
    }

    @Override
    public void onItemAction(final JsonRequest jsonRequest, final JsonCallback jsonCallback) {
        requestJson(jsonRequest, jsonCallback);
    }

    public final void submit(final ContentRequest requestSpec, final PendingRequest.Callback callback) {
        // Example: two JSON requests share a key and have reuseExisting set. The second finds the
        // first while it is active and not finalized and only adds its callback, so one network
        // call serves both.
        if (requestSpec.reuseExisting) {
            final Iterator<PendingRequest> iterator = this.pendingRequests.iterator();
            PendingRequest existing;
            do {
                if (!iterator.hasNext()) {
                    final PendingRequest pendingRequest = this.requestFactory.create(requestSpec, this.cookieManager);
                    if (callback != null) {
                        // A freshly created request may already be finalized. The callback then
                        // gets an error instead of being attached, but the request is still
                        // tracked and enqueued.
                        if (pendingRequest.finalized) {
                            callback.onError(true, "The request has already been finalized");
                        } else {
                            pendingRequest.callbacks.add(callback);
                        }
                    }
                    this.pendingRequests.add(pendingRequest);
                    AppServices.getHttpClient().enqueue(pendingRequest);
                    return;
                }
                existing = iterator.next();
            } while (!requestSpec.key.equals(existing.key) || !existing.active || existing.finalized);
            // With a null callback and a match there is nothing more to do, because the existing
            // request is already queued.
            if (callback == null) {
                return;
            }
            if (existing.finalized) {
                callback.onError(true, "The request has already been finalized");
            } else {
                existing.callbacks.add(callback);
            }
        } else {
            // Without reuse, each call creates and enqueues its own request, even if an identical
            // one is running.
            final PendingRequest pendingRequest = this.requestFactory.create(requestSpec, this.cookieManager);
            if (callback != null) {
                if (pendingRequest.finalized) {
                    callback.onError(true, "The request has already been finalized");
                } else {
                    pendingRequest.callbacks.add(callback);
                }
            }
            this.pendingRequests.add(pendingRequest);
            AppServices.getHttpClient().enqueue(pendingRequest);
        }
    }

    /**
     * Makes the request that goes out for a spec.
     */
    public interface RequestFactory {
        PendingRequest create(ContentRequest spec, CookieManager cookieManager);
    }

    public static class ResponseListenerAdapter extends PendingRequest.Callback {
        public final ResponseListener callback;

        public ResponseListenerAdapter(final ResponseListener callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(final HttpResponse httpResponse) {
            // Success carries no response data, and a null listener turns every event into a
            // no-op.
            if (this.callback != null) {
                this.callback.onSuccess();
            }
        }

        @Override
        public void onError(final boolean b, final String s) {
            if (this.callback != null) {
                this.callback.onFailure(b, s);
            }
        }

        /**
         * A delivered body counts as success, the same as a plain response.
         */
        @Override
        public void onBody(final HttpResponse httpResponse) {
            this.onResponse(httpResponse);
        }
    }

    public static class JsonCallbackAdapter extends PendingRequest.Callback {
        public final JsonCallback callback;

        public JsonCallbackAdapter(final JsonCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(final boolean b, final String s) {
            if (this.callback != null) {
                this.callback.onFailure(b, s);
            }
        }

        @Override
        public boolean accept(final HttpResponse httpResponse) throws IOException {
            return this.callback != null && this.callback.onHeaders(httpResponse);
        }

        @Override
        public void onBody(final HttpResponse httpResponse) throws IOException {
            if (this.callback == null) {
                return;
            }
            // A null body fails at once with "Empty data". Otherwise parsing moves to the shared
            // executor, and if the executor refuses the task that is reported as a failure.
            final byte[] body = httpResponse.getBody();
            if (body == null) {
                this.callback.onFailure(false, "Empty data");
                return;
            }
            if (!TaskRunner.execute(AppServices.getExecutor().executor, new JsonParseTask(this.callback, httpResponse, body), new Void[0])) {
                this.callback.onFailure(true, "Executor is full");
            }
        }

        @Override
        public boolean fallback(final HttpResponse httpResponse) {
            return this.callback != null && this.callback.onBody(httpResponse);
        }
    }

    public static class JsonParseTask extends AsyncTask<Void, Void, Object> {
        public final JsonCallback callback;
        public final HttpResponse response;
        public final byte[] body;

        public JsonParseTask(final JsonCallback callback, final HttpResponse response, final byte[] body) {
            this.callback = callback;
            this.response = response;
            this.body = body;
        }

        @Override
        public Object doInBackground(final Void... params) {
            // Returns either the parsed object or the caught exception, so onPostExecute can tell
            // them apart through one result type. An OutOfMemoryError on a large body is reported
            // the same way.
            try {
                String text = "";
                try {
                    text = new String(this.body, Charset.forName("UTF-8"));
                } catch (IllegalArgumentException exception) {
                    // Unsupported charset: parse an empty document instead.
                }
                return new JSONObject(text);
            } catch (JSONException | OutOfMemoryError exception) {
                return exception;
            }
        }

        @Override
        public void onPostExecute(final Object o) {
            // Runs on the main thread; a parse error becomes onFailure with the exception's
            // message.
            if (o instanceof Throwable) {
                this.callback.onFailure(false, ((Throwable) o).getMessage());
                return;
            }
            try {
                // A JSONException thrown by the listener while it handles the object is also
                // reported as a failure.
                this.callback.onSuccess(this.response, (JSONObject) o);
            } catch (JSONException exception) {
                this.callback.onFailure(false, exception.getMessage());
            }
        }
    }
}

package unnamed;

import com.opera.android.settings.SettingsManager;

import java.io.IOException;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

/**
 * A request in flight for the HttpRequestManager. Callbacks that join it before it is finalized
 * all hear of its one response: a 200 goes to each callback's accept, then its onBody; any other
 * status to fallback; whatever is not taken there, and a failure, to onError.
 */
public class PendingRequest extends HttpClient.RequestConfig {
    public final ContentRequest spec;
    public final String key;
    public final CookieManager cookieManager;
    public final List<Callback> callbacks = new ArrayList<>();
    public boolean active = true;
    public boolean finalized;

    public PendingRequest(ContentRequest spec, CookieManager cookieManager) {
        super(spec.url, spec.method, null, HttpClient.RequestMode.OTHER);
        this.spec = spec;
        this.key = spec.key;
        this.cookieManager = cookieManager;
    }

    public abstract static class Callback {
        /**
         * True when the callback has taken the response from its headers and wants no body.
         */
        public boolean accept(HttpResponse response) throws IOException {
            return false;
        }

        public void onBody(HttpResponse response) throws IOException {
            onResponse(response);
        }

        public void onResponse(HttpResponse response) {
        }

        /**
         * A response other than 200; true when the callback has handled it.
         */
        public boolean fallback(HttpResponse response) {
            return false;
        }

        public abstract void onError(boolean retry, String message);
    }

    public final List<Callback> finish() {
        finalized = true;
        active = false;
        return new ArrayList<>(callbacks);
    }

    @Override
    public void onHeaders(RequestHeaders inOutHdrs) {
        spec.configureHeaders(inOutHdrs);
    }

    @Override
    public boolean isSettingsApplicable(SettingsManager.CompressionMode mode, boolean settingsAllowExceptions) {
        return spec.isSettingsApplicable(mode, settingsAllowExceptions);
    }

    @Override
    public CookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public boolean allowsCache() {
        return false;
    }

    @Override
    public boolean parseResponse(HttpResponse rsp) throws IOException {
        for (Callback callback : finish()) {
            if (!callback.accept(rsp)) {
                callback.onBody(rsp);
            }
        }
        return true;
    }

    @Override
    public boolean handleResponse(HttpResponse rsp) throws IOException {
        List<Callback> left = new ArrayList<>();
        for (Callback callback : finish()) {
            if (!callback.fallback(rsp)) {
                left.add(callback);
            }
        }
        callbacks.retainAll(left);
        return left.isEmpty();
    }

    @Override
    public void onResult(boolean retry, String details) {
        for (Callback callback : finish()) {
            callback.onError(retry, details);
        }
    }
}

/*
 * Download driven by a WebView request that keeps its own WebviewStatus and maps it onto the base
 * Download status through toState. Headers live in a map with lowercase keys, restored from JSON
 * and saved by toJson. Cookies are not stored; they are read from the WebView CookieManager for
 * each request. Pause, resume, cancel and remove change the status and stop or create a
 * DownloadWorker, and WebviewDownloadListener feeds the worker's events back. Each status, name,
 * MIME or progress change calls doWork, which has the shared tracker schedule a save once its
 * entries have loaded.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.opera.android.browser.Browser;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download started from a WebView; it sends the WebView's cookies and any custom headers.
 */
public class WebviewDownload extends Download {
    /**
     * setStatus keeps this in step with the base status, except for DELETED and REMOVED, which it
     * never passes to the base class.
     */
    public WebviewStatus status = WebviewStatus.CREATED;

    public final Map<String, String> headers = new HashMap<String, String>();
    public final DownloadOwner owner;
    /**
     * Allows one automatic restart after a failure; onFailed clears it when it retries.
     */
    public boolean restartable = true;

    public WebviewDownload(String url, String fName, String referrer, boolean fileNameKnown, String userAgent, long contentLength, String mimeType, DownloadRequest connExtender, DownloadOwner owner) {
        super(fileNameKnown, url, fName, connExtender, mimeType, Browser.Engine.Webview);

        if (referrer != null) {
            putHeader("referer", referrer);
        }

        this.totalBytes = contentLength;
        this.userAgent = userAgent;
        this.owner = owner;

        // CREATED maps to the base PAUSED state, so a new download does not start out as running.
        super.setStatus(WebviewStatus.toState(status), this.failure, null);

        // A download whose name is not known yet asks the server for it at once, writing nothing;
        // resume() creates the worker that fetches the file once the download is confirmed.
        if (!fileNameKnown) worker = new DownloadWorker(new WebviewDownloadListener(), this, true, null);
    }

    public WebviewDownload(JSONObject state) {
        super(state);
        this.owner = null;

        // optString with a null fallback gives null when no referrer was saved, and putHeader then
        // removes the key instead of storing a value.
        putHeader("referer", state.optString("referrer", null));
        JSONObject customHeaders = state.optJSONObject("custom_headers");
        if (customHeaders != null) {
            OnResultCallback<String> putCustomHeader = s -> putHeader(s, customHeaders.optString(s));
            for (Iterator<String> iter = customHeaders.keys(); iter.hasNext(); ) {
                putCustomHeader.onResult(iter.next());
            }
        }

        // The saved ordinal indexes values(), so the order of WebviewStatus constants must stay
        // fixed for saved JSON to load; an out-of-range ordinal throws.
        status = WebviewStatus.values()[state.optInt("status", WebviewStatus.CREATED.ordinal())];
        // A download saved while running comes back PAUSED, since no worker is created here.
        if (status == WebviewStatus.IN_PROGRESS) status = WebviewStatus.PAUSED;
        super.setStatus(WebviewStatus.toState(status), this.failure, null);
    }

    @Override
    public void onPause() {
        // Only running or failed downloads can be paused.
        if (status != WebviewStatus.IN_PROGRESS && status != WebviewStatus.FAILED) return;

        if (worker != null) worker.stop();

        setStatus(WebviewStatus.PAUSED, null, null);
    }

    @Override
    public void onResumeRequested() {
        // Resume is accepted only from CREATED, PAUSED, FAILED or DELETED; IN_PROGRESS, COMPLETED
        // and REMOVED return unchanged.
        if (status != WebviewStatus.CREATED && status != WebviewStatus.PAUSED
                && status != WebviewStatus.FAILED && status != WebviewStatus.DELETED)
            return;

        // An active worker is kept. Otherwise a new one is built that receives the previous
        // worker, which may be null.
        if (worker == null || !worker.isActive()) {
            worker = new DownloadWorker(new WebviewDownloadListener(), this, false, worker);
        }

        setStatus(WebviewStatus.IN_PROGRESS, null, null);
    }

    public void onCancel() {
        // Pausing first stops a running worker and records PAUSED before the status becomes
        // DELETED.
        if (Download.Status.IN_PROGRESS.equals(super.status)) onPause();

        setStatus(WebviewStatus.DELETED, null, null);

        if (worker != null) worker.stop();

        // The request is deleted only after the worker has been stopped.
        request.delete();
    }

    @Override
    public void onRemove() {
        // Unlike onCancel, removal keeps the request.
        if (Download.Status.IN_PROGRESS.equals(super.status)) onPause();

        setStatus(WebviewStatus.REMOVED, null, null);

        if (worker != null) worker.stop();
    }

    @Override
    public void onFileChanged(DownloadRequest oldRequest, DownloadRequest newRequest) {
        if(worker != null) {
            // Hand the new request to the current worker.
            worker.request = newRequest;
            return;
        }
        // With no worker and an old request that does not exist, the current request is kept.
        if (!oldRequest.exists()) return;

        // Resolve the new request from the old one and use it if it differs.
        DownloadRequest nR = DownloadRequest.resolve(oldRequest.getParent(), newRequest.getName());
        if (nR == null || newRequest.equals(nR)) return;

        request = nR;
    }

    public final void doWork() {
        WebviewDownloadTracker tracker = WebviewDownloadTracker.instance;
        // Nothing is saved before the tracker has loaded its entries.
        if (tracker.loaded) {
            tracker.store.scheduleSave(tracker.entries);
        }
    }

    public final void setStatus(WebviewStatus newStatus,
            Download.Failure failureCause,
            DownloadWorker worker) {
        status = newStatus;

        // A completed data URL keeps only the part before its payload.
        if (status == WebviewStatus.COMPLETED && UrlUtils.isDataUrl(url)) {
            String dataUrl = url;
            // The search starts after the data-URL prefix. For example, "data:text/plain,hello"
            // becomes "data:text/plain"; with no comma the URL is kept as is.
            int comma = dataUrl.indexOf(',', UrlUtils.DATA_URL_PREFIX_LENGTH);
            url = comma >= 0 ? new String(dataUrl.substring(0, comma)) : dataUrl;
        }

        // Saving runs for each status, DELETED and REMOVED included, even though the base class is
        // not told about those two.
        doWork();

        // Deleted or removed downloads no longer report their status.
        if (status != WebviewStatus.DELETED && status != WebviewStatus.REMOVED) {
            super.setStatus(WebviewStatus.toState(newStatus), failureCause, worker);
        }
    }

    public void releaseTracker() {
        WebviewDownloadTracker.instance.release();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject state = super.toJson();
            if (!headers.isEmpty()) {
                // The referer is kept in the same map as the custom headers, so it is saved here
                // too.
                state.put("custom_headers", new JSONObject(headers));
            }
            state.put("url", url);
            state.put("userAgent", userAgent);
            state.put("status", status.ordinal());
            return state;
        } catch (JSONException e) {
            // A JSON error yields null rather than a partial object.
            return null;
        }
    }

    @Override
    public List<String> getHeaderNames() {
        List<String> names = new ArrayList<String>();
        // cookie is listed only when the CookieManager has a non-empty cookie for this URL.
        if (!TextUtils.isEmpty(CookieManager.getInstance().getCookie(url))) {
            names.add("cookie");
        }
        names.addAll(headers.keySet());
        return names;
    }

    @Override
    public List<String> getHeaders(String name) {
        // Lookups ignore case because putHeader stores lowercase names; for example, "Referer"
        // finds the key "referer".
        String lowerCaseName = name.toLowerCase(Locale.US);

        // Special case for Cookie header, they are handled by the CookieManager
        if (lowerCaseName.equals("cookie")) {
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                return Collections.singletonList(cookie);
            }
        } else {
            String value = headers.get(lowerCaseName);
            if (value != null) return Collections.singletonList(value);
        }
        return Collections.emptyList();
    }

    @Override
    public void prepareRequest(HttpConnection connection, URL url, boolean resumeRequested)
            throws IOException {
        // The cookie is read for the connection's URL, which may differ from this.url.
        String cookie = CookieManager.getInstance().getCookie(url.toString());
        if (!TextUtils.isEmpty(cookie)) {
            connection.urlConnection.setRequestProperty("cookie", cookie);
        }

        // A resumed request sends only the cookie, not the stored headers.
        if (resumeRequested) return;

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String name = entry.getKey(), value = entry.getValue();
            connection.urlConnection.setRequestProperty(name, value);
        }
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public DownloadOwner getOwner() {
        return owner;
    }

    @Override
    public String getDescription() {
        return "Webview";
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPathChanged() {
        doWork();
    }

    @Override
    public List<String> getAlternateUrls() {
        return Collections.emptyList();
    }

    @Override
    public String getSavePath() {
        return request.getPath();
    }

    public void putHeader(String name, String value) {
        // Names are lowercased on both paths so that getHeaders can find them in any case; a null
        // value removes the header.
        if (value == null) {
            headers.remove(name.toLowerCase(Locale.US));
        } else {
            headers.put(name.toLowerCase(Locale.US), value);
        }
    }

    @Override
    public void onConfirmed(boolean confirmed) {
        super.onConfirmed(confirmed);
        // The base class handles confirmation first, then the tracker is told.
        WebviewDownloadTracker.instance.onConfirmed(this, confirmed);
    }

    public static enum WebviewStatus {

        CREATED,

        IN_PROGRESS,
        PAUSED,

        FAILED,

        COMPLETED,
        REMOVED,
        DELETED;

        /**
         * CREATED and PAUSED both map to PAUSED; REMOVED and DELETED fall to the default and map
         * to IN_PROGRESS.
         */
        public static Status toState(WebviewStatus status) {
            switch (status) {
                case COMPLETED:
                    return Status.COMPLETED;

                case FAILED:
                    return Status.FAILED;

                case PAUSED:
                case CREATED:
                    return Status.PAUSED;

                case IN_PROGRESS:
                default:
                    return Status.IN_PROGRESS;
            }
        }
    }


    /**
     * Listens for updates for the WebviewDownload.
     */
    public class WebviewDownloadListener extends StatusListener {

        @Override
        public void onMimeType(String mimeType) {
            // A save is scheduled only when the MIME type actually changes.
            if (!TextUtils.equals(WebviewDownload.this.mimeType, mimeType)) {
                WebviewDownload.this.mimeType = mimeType;
                doWork();
            }
        }

        @Override
        public void onFileNameChanged(String fileName) {
            if (!TextUtils.equals(WebviewDownload.this.serverFileName, fileName)) {
                WebviewDownload.this.serverFileName = fileName;
                doWork();
            }
        }

        @Override
        public void onStarted() {
            started = true;
        }

        @Override
        public void onProgress(long bytes) {
            super.onProgress(bytes);
            notifyUpdated();
            doWork();
        }

        @Override
        public void onFailed(final boolean restartable, Download.Failure failureCause,
                DownloadWorker worker) {
            // Only the first failure that the worker marks restartable, while the download is
            // IN_PROGRESS, swaps in a new worker and clears the flag; any later failure sets
            // FAILED.
            if (WebviewDownload.this.restartable && restartable && status == WebviewStatus.IN_PROGRESS) {
                // Retry once with a new worker.
                WebviewDownload.this.restartable = false;
                WebviewDownload.this.worker = new DownloadWorker(this, WebviewDownload.this, false, null);
            } else {
                setStatus(WebviewStatus.FAILED, failureCause, worker);
            }
        }

        @Override
        public void onFileName(String contentFileName) {
            // A cancelled download ignores the name and is not marked ready.
            if (cancelled) {
                return;
            }

            DownloadRequest request = WebviewDownload.this.request;
            String guessedFileName = request.getName();
            // A non-empty server name that differs from the guessed one moves the request to a
            // unique file with that name in the same folder.
            if (!TextUtils.isEmpty(contentFileName) && !contentFileName.equals(guessedFileName)) {
                setRequest(DownloadUtils.makeUniqueFile(request.getParent(), contentFileName, guessedFileName));
            }

            markReady();

            notifyUpdated();

            doWork();
        }

        @Override
        public void onDone(DownloadWorker worker) {
            setStatus(WebviewStatus.COMPLETED, null, worker);
        }

        @Override
        public void onResumeSupport(boolean resumeSupported) {
            // Records that the server's resume support is now known.
            resumeKnown = true;
            WebviewDownload.this.resumeSupported = resumeSupported;
        }
    }
}

/*
 * Implements a download for the OBML engine that fetches through one of three routes: a save URL
 * requested from SaveUrlManager, a direct or data: URL, or OBSP. startTransfer picks the route,
 * and the DownloadCallbacks on each worker decide on failure whether to restart, switch to OBSP,
 * or request a fresh save URL through onSaveUrlChecked. The state of every persisted download is
 * written as a JSON array to the obml_downloads file, batched on the main thread by
 * schedulePersist. loadDownloads restores that file, or a legacy binary file when the JSON file is
 * absent.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import com.opera.android.browser.Browser;
import com.opera.android.browser.UserAgent;
import com.opera.android.browser.obml.ObspDownloadThread;
import com.opera.android.browser.obml.SaveUrlManager;
import com.opera.android.downloads.DownloadUpdateEvent;
import com.opera.android.downloads.DownloadsLoadedEvent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DownloadException.ErrorType;

public class ObmlDownload extends Download {
    /**
     * scheduled is cleared before writing, so a change made after this point posts a new write
     * instead of being lost.
     */
    public static Runnable persistRunnable = new Runnable() {
        @Override
        public void run() {
            assert MainThreadUtils.isMainThread();
            ObmlDownload.scheduled = false;
            ObmlDownload.persistDownloads();
        }
    };
    /**
     * True while persistRunnable is posted and not yet run; it is read and written on the main
     * thread, which the asserts check.
     */
    public static boolean scheduled;
    public boolean directRetry;
    /**
     * Flat array of alternating header names and values; getHeaderNames, getHeaders and
     * prepareRequest all step through it by two.
     */
    public String[] headers;
    public boolean hasTriedOtherMode;
    public int origin;
    /**
     * The URL that save-URL requests are made for and that getUrl reports; the inherited url field
     * holds the save URL instead.
     */
    public final String originalUrl;
    public byte[] payload;
    public String obspId;
    /**
     * The failure carried into a save-URL retry; it is cleared when progress moves or a resume is
     * requested.
     */
    public Failure pendingError;
    /**
     * Runnables queued by tryRunNow while a save-URL request is outstanding; runPendingCallbacks
     * drains them.
     */
    public final List<Runnable> pendingCallbacks = new ArrayList<>();
    /**
     * Bit 1 selects OBSP, bit 2 disables resume, and bit 4 is needed to keep OBSP on; applyFlags
     * decodes them.
     */
    public int flags;
    public boolean obsp;
    public String directUrl;
    public boolean saveUrlFailed;
    /**
     * Non-null while a save-URL request is outstanding; startTransfer and tryRunNow test it to
     * avoid starting a second request.
     */
    public SaveUrlManager.Cancelable saveUrlRequest;
    public boolean useSecureSave;
    public boolean resumable;
    public boolean restartBlocked;

    public class SaveUrlListener implements SaveUrlManager.SaveUrlCallback {
        public final ObmlDownload download = ObmlDownload.this;

        /**
         * Chooses an error type only if the download is still in progress; the request handle is
         * cleared and queued callbacks run in either case.
         */
        public void onSaveUrlFailed(boolean disconnected, char obmlStatus, int httpStatus) {
            ObmlDownload.this.saveUrlRequest = null;
            if (ObmlDownload.this.isInProgress()) {
                ErrorType errorType;
                if (disconnected) {
                    errorType = ErrorType.CONNECTION_DISCONNECTED;
                } else {
                    // Status 'c' fails as SERVER_GONE when the host contains one particular
                    // substring; otherwise the HTTP status decides between HTTP_GONE and
                    // UNHANDLED_SERVER_STATUS.
                    if (obmlStatus == 'c') {
                        String saveUrl = ObmlDownload.this.url;
                        boolean blockedHost = false;
                        if (!TextUtils.isEmpty(saveUrl)) {
                            String host = UrlUtils.getHost(saveUrl);
                            if (!TextUtils.isEmpty(host) && host.contains("xvideos")) {
                                blockedHost = true;
                            }
                        }
                        if (blockedHost) {
                            errorType = ErrorType.SERVER_GONE;
                        } else {
                            errorType = DownloadUtils.isPermanentHttpError(httpStatus) ? ErrorType.HTTP_GONE : ErrorType.UNHANDLED_SERVER_STATUS;
                        }
                    } else if (obmlStatus == 'O') {
                        // With status 'O', an HTTP 200 or 206 means the HTTP side succeeded, so
                        // the failure is reported as UNHANDLED_ERROR rather than as a server
                        // status.
                        if (httpStatus == HttpURLConnection.HTTP_OK || httpStatus == HttpURLConnection.HTTP_PARTIAL) {
                            errorType = ErrorType.UNHANDLED_ERROR;
                        } else {
                            errorType = DownloadUtils.isPermanentHttpError(httpStatus) ? ErrorType.HTTP_GONE : ErrorType.UNHANDLED_SERVER_STATUS;
                        }
                    } else if (DownloadUtils.isPermanentHttpError(httpStatus)) {
                        errorType = ErrorType.HTTP_GONE;
                    } else {
                        errorType = ErrorType.UNHANDLED_SERVER_STATUS;
                    }
                }
                // Example: status 'c' with HTTP 404 gives the message "OBML:c HTTP:404". A zero
                // status character is shown as '0'.
                ObmlDownload.this.setStatusWithFailure(Status.FAILED, errorType, "OBML:" + (obmlStatus == 0 ? '0' : obmlStatus) + " HTTP:" + httpStatus);
            }
            ObmlDownload.this.runPendingCallbacks();
        }
    }

    /**
     * startTransfer creates a fresh instance for each worker, so offsetChanged tracks progress
     * within a single transfer attempt.
     */
    public class DownloadCallbacks extends StatusListener {
        public boolean offsetChanged;

        private DownloadCallbacks() {
        }

        @Override
        public void onFailed(boolean success, Failure failure, DownloadWorker worker) {
            // When the flag is true, fallbacks are tried in order. Example with flags 1, where
            // applyFlags leaves obsp false and resumable true: the first failure clears resumable
            // and restarts; the second turns on OBSP and restarts, provided no progress was made;
            // the third goes to onSaveUrlChecked. When the flag is false, the download fails at
            // once.
            if (success) {
                if (ObmlDownload.isResumable(ObmlDownload.this)) {
                    ObmlDownload.this.resumable = false;
                    ObmlDownload.this.startTransfer();
                    return;
                }
                if (!this.offsetChanged && !ObmlDownload.this.obsp && (ObmlDownload.this.flags & 1) != 0) {
                    ObmlDownload.this.obsp = true;
                    ObmlDownload.this.startTransfer();
                    return;
                }
                ObmlDownload.onSaveUrlChecked(ObmlDownload.this, failure, worker);
            } else {
                ObmlDownload.this.setStatus(Status.FAILED, failure, worker);
            }
        }

        @Override
        public void onProgress(long offset) {
            // An offset different from receivedBytes counts as progress. It clears the save-URL
            // failure state and blocks the later switch to OBSP.
            if (offset != ObmlDownload.getBytesDone(ObmlDownload.this)) {
                ObmlDownload.this.saveUrlFailed = false;
                ObmlDownload.this.pendingError = null;
                this.offsetChanged = true;
            }
            super.onProgress(offset);
        }

        @Override
        public void onFileName(String fileName) {
        }

        @Override
        public void onFileNameChanged(String fileName) {
            ObmlDownload.setFileName(ObmlDownload.this, fileName);
        }

        /**
         * Despite the setter's name, the value is stored in totalBytes.
         */
        @Override
        public void onTotalBytes(long progress) {
            ObmlDownload.setDownloadedBytes(ObmlDownload.this, progress);
            ObmlDownload.this.notifyUpdated();
        }

        @Override
        public void onStarted() {
            ObmlDownload.this.started = true;
        }

        @Override
        public void onMimeType(String mimeType) {
            ObmlDownload.setMimeType(ObmlDownload.this, mimeType);
        }

        /**
         * Records that the server's resume support is now known, and whether it is supported.
         */
        @Override
        public void onResumeSupport(boolean value) {
            Download download = ObmlDownload.this;
            download.resumeKnown = true;
            download.resumeSupported = value;
        }

        @Override
        public void onDone(DownloadWorker worker) {
            ObmlDownload.this.setStatus(Status.COMPLETED, null, worker);
        }
    }

    /**
     * Convenience constructor: no bytes done, flags 0, method ordinal 0, no payload or OBSP id,
     * and status PAUSED.
     */
    public ObmlDownload(DownloadRequest file, String mimeType, String originalUrl, String saveUrl, String referrer, long progress, int origin, String[] headers, boolean useSecureSave) {
        this(file, mimeType, originalUrl, saveUrl, referrer, 0L, progress, 0, origin, 0, headers, null, useSecureSave, null, Status.PAUSED);
    }

    /**
     * The save URL goes to the superclass as url, and directUrl starts out equal to originalUrl.
     * progress becomes totalBytes and bytesDone becomes receivedBytes.
     */
    public ObmlDownload(DownloadRequest file, String mimeType, String originalUrl, String saveUrl, String referrer, long bytesDone, long progress, int flags, int origin, int categoryValue, String[] headers, byte[] payload, boolean useSecureSave, String obspId, Status status) {
        super(true, saveUrl, referrer, file, mimeType, Browser.Engine.OBML);
        this.userAgent = UserAgent.getUserAgent();
        this.originalUrl = originalUrl;
        this.directUrl = this.originalUrl;
        this.totalBytes = progress;
        this.receivedBytes = bytesDone;
        this.flags = flags;
        this.origin = origin;
        this.useSecureSave = useSecureSave;
        this.method = HttpMethod.fromOrdinal(categoryValue);
        this.headers = headers;
        this.payload = payload;
        this.obspId = obspId;
        // Flags are decoded before the status is set. super.setStatus skips this class's override,
        // so construction does not schedule a persist.
        applyFlags();
        super.setStatus(status, (Failure) null, (DownloadWorker) null);
    }

    public static void loadLegacyDownloads() throws IOException {
        InputStream openFile = StorageFiles.openFile(StorageFiles.StorageType.DOWNLOADS, "all");
        DataInputStream dataInputStream = null;
        try {
            // The first byte is the format version. Version 1 skips four bytes, version 2 reads
            // on, and any other version leaves without loading anything.
            int version = openFile.read();
            if (version == 1) {
                openFile.skip(4L);
            } else if (version != 2) {
                return;
            }
            dataInputStream = new DataInputStream(openFile);
            // Records after version 1 start with a two-byte marker; reading stops at the first mismatch.
            while (version <= 1 || (dataInputStream.readByte() == (byte) 2 && dataInputStream.readByte() == (byte) 1)) {
                String path = dataInputStream.readUTF();
                // Strips the seven-character scheme prefix. The file name is later appended to the
                // path with no separator added.
                if (path.startsWith("file://")) {
                    path = path.substring(7);
                }
                String fileName = dataInputStream.readUTF();
                String mimeType = dataInputStream.readUTF();
                String url = dataInputStream.readUTF();
                dataInputStream.readUTF();
                // Each record is four strings and five ints; the fifth string and the first, third
                // and fifth ints are read only to skip them.
                int bytesDone = dataInputStream.readInt();
                int progress = dataInputStream.readInt();
                dataInputStream.readInt();
                int state = dataInputStream.readInt();
                dataInputStream.readInt();
                Status status;
                // State 2 maps to COMPLETED; states 1, 4 and 5 map to PAUSED; every other state
                // maps to FAILED.
                if (state != 1) {
                    if (state == 2) {
                        status = Status.COMPLETED;
                    } else if (state == 3) {
                        status = Status.FAILED;
                    } else if (state != 4 && state != 5) {
                        status = Status.FAILED;
                    } else {
                        status = Status.PAUSED;
                    }
                } else {
                    status = Status.PAUSED;
                }
                // Legacy entries have no save URL, flags 0 and method ordinal 0, so they resume
                // through a new save-URL request.
                AppServices.getDownloadManager().addDownload(new ObmlDownload(DownloadRequest.fromPath(path + fileName), mimeType, url, null, null, bytesDone, progress, 0, 0, 0, null, null, false, null, status), false, null);
            }
        } finally {
            try {
                openFile.close();
            } catch (IOException ignored) {
            }
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void loadDownloads(Context context) {
        try {
            // Reads the JSON file when it exists, otherwise the legacy file. Any error is
            // swallowed, and entries already added stay added.
            File file = new File(AppServices.appContext.getFilesDir(), "obml_downloads");
            if (file.exists()) {
                InputStream fileInputStream = new FileInputStream(file);
                String content;
                try {
                    content = CoroutineUtils.readFully(fileInputStream, StandardCharsets.UTF_8);
                } finally {
                    fileInputStream.close();
                }
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    AppServices.getDownloadManager().addDownload(new ObmlDownload(array.getJSONObject(i)), false, null);
                }
            } else {
                loadLegacyDownloads();
            }
        } catch (Throwable ignored) {
        }
        // Posted even after a load error, so listeners learn that OBML loading has finished.
        EventBus.post(new DownloadsLoadedEvent(Browser.Engine.OBML));
    }

    public static void persistDownloads() {
        try {
            JSONArray array = new JSONArray();
            for (Download download : AppServices.getDownloadManager().getDownloads()) {
                // Only downloads of this class that have shouldPersist set are written.
                if (download.shouldPersist && (download instanceof ObmlDownload)) {
                    array.put(((ObmlDownload) download).toJson());
                }
            }
            File dir = AppServices.appContext.getFilesDir();
            File file = new File(dir, "obml_downloads");
            File tmpFile = new File(dir, "obml_downloads_tmp");
            // The data is written to a temporary file and then renamed. A failed write throws
            // before the delete, so the previous file survives.
            FileWriter fileWriter = new FileWriter(tmpFile);
            try {
                fileWriter.write(array.toString());
            } finally {
                fileWriter.close();
            }
            file.delete();
            tmpFile.renameTo(file);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Batches writes: every call within 300 ms of the first posts nothing more, so three status
     * changes in that window produce one write.
     */
    public static void schedulePersist() {
        assert MainThreadUtils.isMainThread();
        if (!scheduled) {
            MainThreadUtils.postDelayed(persistRunnable, 300L);
            scheduled = true;
        }
    }

    public ObmlDownload(JSONObject json) throws JSONException {
        super(json);
        this.userAgent = UserAgent.getUserAgent();
        // Whatever super(json) put in url becomes originalUrl, since toJson stores originalUrl
        // under "url"; url is then replaced with the stored saveUrl.
        this.originalUrl = this.url;
        this.url = json.optString("saveUrl", null);
        // When directUrl was not saved, it falls back to the save URL.
        this.directUrl = json.optString("directUrl", this.url);
        this.obsp = json.optBoolean("obsp");
        int i = 0;
        // Records without flags get 5, meaning bits 1 and 4, if obsp was set. applyFlags is not
        // called here, so obsp is taken as stored and resumable keeps its default of false.
        this.flags = json.optInt("flags", this.obsp ? 5 : 0);
        this.hasTriedOtherMode = json.optBoolean("hasTriedOtherMode");
        this.origin = json.optInt("origin");
        JSONArray headerArray = json.optJSONArray("headers");
        if (headerArray != null) {
            this.headers = new String[headerArray.length()];
            while (true) {
                String[] strArr = this.headers;
                if (i >= strArr.length) {
                    break;
                }
                strArr[i] = headerArray.getString(i);
                i++;
            }
        }
        String encodedPayload = json.optString("payload", null);
        if (encodedPayload != null) {
            // The flags match the encoding in toJsonObject.
            this.payload = Base64.decode(encodedPayload, Base64.NO_PADDING | Base64.NO_WRAP);
        }
        // optString with no default yields an empty string when the key is missing.
        this.obspId = json.optString("obspId");
        // The status is stored as an ordinal. IN_PROGRESS comes back as PAUSED because no transfer
        // is running after a load.
        Status savedStatus = Status.values()[json.optInt("status", Status.PAUSED.ordinal())];
        Status status;
        if (savedStatus == Status.IN_PROGRESS) {
            status = Status.PAUSED;
        } else {
            status = savedStatus;
        }
        super.setStatus(status, this.failure, null);
    }

    /**
     * Examples: flags 0 gives obsp false and resumable true; flags 5 gives obsp true; flags 1
     * gives obsp false with hasTriedOtherMode set; flags 2 gives resumable false.
     */
    public final void applyFlags() {
        boolean value;
        if ((this.flags & 1) != 0) {
            value = true;
        } else {
            value = false;
        }
        this.obsp = value;
        if ((this.flags & 2) != 0) {
            value = false;
        } else {
            value = true;
        }
        this.resumable = value;
        if (this.obsp && (this.flags & 4) == 0) {
            this.hasTriedOtherMode = true;
            this.obsp = false;
        }
    }

    private void onSaveUrlChecked(Failure failure, DownloadWorker worker) {
        // After a save-URL check has already failed, the download fails and keeps the given cause,
        // or RESTART_NOT_SUPPORTED when there is none; a null failure gives the message "Has
        // already checked save URL: null".
        if (this.saveUrlFailed) {
            ErrorType type;
            if (failure != null) {
                type = failure.cause;
            } else {
                type = ErrorType.RESTART_NOT_SUPPORTED;
            }
            String message;
            if (failure != null) {
                message = failure.message;
            } else {
                message = null;
            }
            Failure checkedFailure = Failure.create(type, "Has already checked save URL: " + message);
            super.setStatus(Status.FAILED, checkedFailure, worker);
            // super.setStatus skips the override's persist, so the persist is scheduled explicitly
            // here.
            schedulePersist();
            return;
        }
        // directRetry makes startTransfer skip the worker branch and request a fresh save URL, and
        // pendingError keeps the cause of the failure.
        this.directRetry = true;
        this.pendingError = failure;
        startTransfer();
    }

    public final void runPendingCallbacks() {
        // The list is copied and cleared before running, so a callback can queue new runnables
        // without changing the list being iterated.
        List<Runnable> callbacks = new ArrayList<>(this.pendingCallbacks);
        this.pendingCallbacks.clear();
        for (Runnable runnable : callbacks) {
            runnable.run();
        }
    }

    @Override
    public void onPause() {
        // The status is set to PAUSED before cancelling, then both the worker and any outstanding
        // save-URL request are stopped.
        setStatus(Status.PAUSED, (Failure) null, (DownloadWorker) null);
        if (this.worker != null) {
            this.worker.cancel();
        }
        if (this.saveUrlRequest != null) {
            this.saveUrlRequest.cancel();
            this.saveUrlRequest = null;
        }
    }

    @Override
    public void onPathChanged() {
        if (Status.IN_PROGRESS.equals(this.status)) {
            onPause();
        }
        schedulePersist();
    }

    @Override
    public void onResumeRequested() {
        // Resets all retry state, so startTransfer first tries the worker branch if a save URL is
        // known.
        this.directRetry = false;
        this.saveUrlFailed = false;
        this.pendingError = null;
        startTransfer();
    }

    public final void startTransfer() {
        // A save-URL request is already outstanding, so the download is only marked in progress
        // and no new work starts.
        if (this.saveUrlRequest != null) {
            super.setStatus(Status.IN_PROGRESS, (Failure) null, (DownloadWorker) null);
            schedulePersist();
        } else if (this.url != null && !this.directRetry) {
            super.setStatus(Status.IN_PROGRESS, (Failure) null, (DownloadWorker) null);
            schedulePersist();
            try {
                // Each attempt gets fresh callbacks, and the previous worker is passed in. A
                // construction failure becomes PLATFORM_ERROR.
                this.worker = new DownloadWorker(new DownloadCallbacks(), this, false, this.worker);
            } catch (Throwable e) {
                setStatusWithFailure(Status.FAILED, ErrorType.PLATFORM_ERROR, e.getMessage());
            }
        } else {
            // directRetry is cleared here, so it forces only one save-URL request.
            this.directRetry = false;
            this.saveUrlRequest = SaveUrlManager.INSTANCE.saveUrl(this.originalUrl, this.origin, this.useSecureSave ? ObmlTabController.secureSaveFlag : 0, new SaveUrlListener());
            // A null handle means the manager started no request; the download fails as
            // disconnected.
            if (this.saveUrlRequest == null) {
                setStatusWithFailure(Status.FAILED, ErrorType.CONNECTION_DISCONNECTED, "mSaveUrlRequest == null");
                return;
            }
            super.setStatus(Status.IN_PROGRESS, (Failure) null, (DownloadWorker) null);
            schedulePersist();
        }
    }

    @Override
    public void onRemove() {
        if (Status.IN_PROGRESS.equals(this.status)) {
            onPause();
        }
        // Deletes the file and resets the received bytes, so a download restored later starts from
        // zero.
        this.request.delete();
        this.receivedBytes = 0L;
        schedulePersist();
    }

    public boolean canRetryOtherMode() {
        return this.hasTriedOtherMode;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The URL fields are stored the way the JSON constructor reads them back: originalUrl
        // under "url" and the save URL under "saveUrl".
        JSONObject json = super.toJson();
        json.put("url", this.originalUrl);
        json.put("saveUrl", this.url);
        json.put("directUrl", this.directUrl);
        json.put("obsp", this.obsp);
        json.put("flags", this.flags);
        json.put("hasTriedOtherMode", this.hasTriedOtherMode);
        json.put("origin", this.origin);
        json.put("status", this.status.ordinal());
        if (this.headers != null) {
            json.put("headers", new JSONArray(Arrays.asList(this.headers)));
        }
        if (this.payload != null) {
            json.put("payload", Base64.encodeToString(this.payload, Base64.NO_PADDING | Base64.NO_WRAP));
        }
        if (this.obspId != null) {
            json.put("obspId", this.obspId);
        }
        return json;
    }

    @Override
    public void onStart() {
        schedulePersist();
    }

    @Override
    public long getSpeed() {
        // The divisor is at least 1, so zero elapsed time cannot divide by zero. Example: 5000
        // bytes with elapsedTime 0 gives 5000.
        return this.receivedBytes / Math.max(this.elapsedTime, 1L);
    }

    @Override
    public List<String> getHeaderNames() {
        if (this.headers == null) {
            return Collections.emptyList();
        }
        // Example: ["Cookie","a","Accept","b"] gives [Cookie, Accept].
        List<String> names = new ArrayList<>(this.headers.length / 2);
        for (int i = 0; i < this.headers.length; i += 2) {
            names.add(this.headers[i]);
        }
        return names;
    }

    @Override
    public List<String> getHeaders(String name) {
        if (this.headers == null) {
            return Collections.emptyList();
        }
        List list = null;
        // Names are matched without regard to case. The first match is held in a singleton list,
        // which is copied into an ArrayList when a second match appears. Example: two Cookie
        // entries give both values in order.
        for (int i = 0; i < this.headers.length; i += 2) {
            if (this.headers[i].equalsIgnoreCase(name)) {
                if (list == null) {
                    list = Collections.singletonList(this.headers[i + 1]);
                } else {
                    if (!(list instanceof ArrayList)) {
                        list = new ArrayList(list);
                    }
                    list.add(this.headers[i + 1]);
                }
            }
        }
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public UrlDataSource createConnection(DownloadWorker.ResponseListener delegate, DownloadWorker worker) {
        // OBSP reads from the save URL. Otherwise directUrl is used: data: URLs are decoded in
        // place by DataUriSource, and anything else goes over HTTP.
        if (this.obsp) {
            return new ObspDownloadThread(worker, this.url);
        }
        String directUrl = this.directUrl;
        if (URLUtil.isDataUrl(directUrl)) {
            return new DataUriSource(worker, directUrl);
        }
        return new HttpDownloadConnection(delegate, worker, directUrl);
    }

    @Override
    public void prepareRequest(HttpConnection httpConnection, URL url, boolean skip) throws IOException {
        // When skip is true, neither headers nor body are added.
        if (skip) {
            return;
        }
        if (this.headers != null) {
            for (int i = 0; i < this.headers.length; i += 2) {
                httpConnection.urlConnection.setRequestProperty(this.headers[i], this.headers[i + 1]);
            }
        }
        if (this.payload != null) {
            // Request properties and output mode must be set before getOutputStream connects. The
            // body is sent with a fixed length equal to the payload size.
            httpConnection.urlConnection.setDoOutput(true);
            int length = this.payload.length;
            URLConnection urlConnection = httpConnection.urlConnection;
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).setFixedLengthStreamingMode(length);
            }
            OutputStream outputStream = httpConnection.getOutputStream();
            try {
                outputStream.write(this.payload);
            } finally {
                outputStream.close();
            }
        }
    }

    @Override
    public void notifyUpdate(DownloadUpdateEvent.UpdateType updateType) {
        super.notifyUpdate(updateType);
        schedulePersist();
    }

    @Override
    public void onConfirmed(boolean confirmed) {
        schedulePersist();
    }

    @Override
    public boolean tryRunNow(Runnable runnable) {
        // Returns false without queuing when the download is in progress or already has a save
        // URL, or when no request could be started. A request started here does not change the
        // status.
        if (this.saveUrlRequest == null) {
            if (isInProgress() || this.url != null) {
                return false;
            }
            this.saveUrlRequest = SaveUrlManager.INSTANCE.saveUrl(this.originalUrl, this.origin, this.useSecureSave ? ObmlTabController.secureSaveFlag : 0, new SaveUrlListener());
            if (this.saveUrlRequest == null) {
                return false;
            }
        }
        // The runnable is queued to run when the save-URL request finishes.
        this.pendingCallbacks.add(runnable);
        return true;
    }

    @Override
    public String getDescription() {
        if (this.obsp) {
            return "OBSP";
        }
        return "direct (with headers)";
    }

    @Override
    public String getUrl() {
        return this.originalUrl;
    }

    public String getOriginalUrl() {
        return this.originalUrl;
    }

    public String getObspId() {
        return this.obspId;
    }

    @Override
    public void onFileChanged(DownloadRequest oldFile, DownloadRequest newFile) {
    }

    @Override
    public List<String> getAlternateUrls() {
        List<String> urls = new ArrayList<>(2);
        // Lists directUrl and then originalUrl, leaving out any that equals the save URL and any
        // duplicate. Example: url null and both others "a" gives ["a"].
        if (this.directUrl != null && !this.directUrl.equals(this.url)) {
            urls.add(this.directUrl);
        }
        if (this.originalUrl != null && !this.originalUrl.equals(this.url) && !urls.contains(this.originalUrl)) {
            urls.add(this.originalUrl);
        }
        return urls;
    }

    @Override
    public String getSavePath() {
        return this.request.getPath();
    }

    @Override
    public void setStatus(Status status, Failure failure, DownloadWorker worker) {
        // Every status change made through this override also schedules a persist.
        super.setStatus(status, failure, worker);
        schedulePersist();
    }

    /**
     * The static accessors below let the inner classes reach these fields. Each setter returns the
     * value it stored.
     */
    public static boolean isResumable(ObmlDownload obmlDownload) {
        return obmlDownload.resumable;
    }

    public static String setFileName(ObmlDownload obmlDownload, String fileName) {
        obmlDownload.serverFileName = fileName;
        return fileName;
    }

    public static String setMimeType(ObmlDownload obmlDownload, String mimeType) {
        obmlDownload.mimeType = mimeType;
        return mimeType;
    }

    public static int getFlags(ObmlDownload obmlDownload) {
        return obmlDownload.flags;
    }

    public static long setDownloadedBytes(ObmlDownload obmlDownload, long progress) {
        obmlDownload.totalBytes = progress;
        return progress;
    }

    public static long getBytesDone(ObmlDownload obmlDownload) {
        return obmlDownload.receivedBytes;
    }

    public static boolean setSaveUrlFailed(ObmlDownload obmlDownload, boolean failed) {
        obmlDownload.saveUrlFailed = failed;
        return failed;
    }

    public static SaveUrlManager.Cancelable setSaveUrlRequest(ObmlDownload obmlDownload, SaveUrlManager.Cancelable request) {
        obmlDownload.saveUrlRequest = request;
        return request;
    }

    public static void runPendingCallbacks(ObmlDownload obmlDownload) {
        obmlDownload.runPendingCallbacks();
    }

    /**
     * Static bridge that lets DownloadCallbacks call the private onSaveUrlChecked.
     */
    public static void onSaveUrlChecked(ObmlDownload obmlDownload, Failure failure, DownloadWorker worker) {
        obmlDownload.onSaveUrlChecked(failure, worker);
    }
}

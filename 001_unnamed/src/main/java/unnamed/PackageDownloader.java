package unnamed;

import android.content.SharedPreferences;
import android.os.StatFs;
import android.text.TextUtils;

import com.opera.android.prompt.ApkDownloadWorker;
import com.opera.android.prompt.SelfUpdateEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/** Handle for downloading a file, with resume support. */
public class PackageDownloader {

    /** Notified of download results. */
    public interface ProgressListener {
    }

    /** Return values of execute(). */
    public enum DownloadResult {
        /** The file has been downloaded. */
        SUCCESS,
        /**
         * The package could not be downloaded because there is not enough space left on the disk.
         */
        ERROR_NO_SPACE,
        ERROR_BAD_CONFIG,
        /**
         * The package could not be downloaded because the connection could not be opened as expected.
         */
        ERROR_BAD_NETWORK,
        /** The package could not be downloaded because download was cancelled or failed with an error. */
        ERROR_INTERRUPTED,
        /** The package could not be downloaded because the server responded in an unsupported way. */
        ERROR_SERVER_UNEXPECTED
    }

    /**
     * Socket read timeout for the download connection; 30 seconds gives 30000 ms.
     */
    public static final int READ_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(30);

    public final String url;
    public final long version;
    public final Downloader downloader;

    /**
     * Creates a new download handle.
     * @param defaultUrl URL of package to download.
     * @param currentVersion Version of the package, stored with the download state.
     * @param prefs Files metadata storage.
     * @param targetPath If the file is downloaded, it is put at this path.
     * @param listener Notified of download results. May be null.
     */
    public PackageDownloader(String defaultUrl, long currentVersion,
                             SharedPreferences prefs, File targetPath,
                             ProgressListener listener) {
        this.url = defaultUrl;
        this.version = currentVersion;
        this.downloader = new Downloader(prefs, this.url, this.version, targetPath, listener);
    }

    /** Manage all state of a file download. */
    public static class Downloader {

        /** Result of connect(). */
        public enum ConnectResult {
            OPENED,
            RESUMED,
            FAILED,
            UNEXPECTED_STATUS
        }

        /**
         * Guards connection and cancelled, which another thread may touch while execute() runs.
         */
        public final Object lock = new Object();
        public final SharedPreferences preferences;
        public final String url;
        public final long version;
        public final File file;
        public final ProgressListener listener;

        /**
         * Cached download metadata; loadState() reads preferences only while this is null, and
         * saveState() replaces it.
         */
        public DownloadState state;
        public HttpConnection connection;
        public boolean cancelled;

        public Downloader(SharedPreferences preferences, String url, long version,
                          File file, ProgressListener listener) {
            this.preferences = preferences;
            this.url = url;
            this.version = version;
            this.file = file;
            this.listener = listener;
        }

        /** Whether the download has been cancelled. */
        public final boolean isCancelled() {
            synchronized (lock) {
                return cancelled;
            }
        }

        /**
         * Run the download on the current thread and return the result.
         *
         * @return Result of the download.
         */
        public DownloadResult execute() {
            // Run the whole download on the calling thread; any exception maps to
            // ERROR_INTERRUPTED, and the connection is always released on exit.
            boolean resumed;
            long existingSize;

            try {
                DownloadState state = loadState();
                // A finished download for the same URL and version is already on disk, so nothing
                // is fetched.
                if (!state.ongoing && matchesState(state)) {
                    return DownloadResult.SUCCESS;
                }

                // We check that the ongoing download is valid before trying to resume it.
                existingSize = file.length();
                // Resume only when the stored state is ongoing for this URL and version and the
                // partial file is non-empty.
                state = loadState();
                resumed = state.ongoing && matchesState(state)
                    && existingSize > 0;

                ConnectResult result = connect(resumed);
                if (result == ConnectResult.UNEXPECTED_STATUS) {
                    if (resumed) {
                        // The partial file cannot be resumed, so the next run starts over.
                        file.delete();
                    }
                    return DownloadResult.ERROR_SERVER_UNEXPECTED;
                } else if (result == ConnectResult.FAILED) {
                    return DownloadResult.ERROR_BAD_NETWORK;
                }

                // connect() may downgrade the request, so take the resume decision from its result
                // rather than the earlier guess.
                resumed = result == ConnectResult.RESUMED;

                HttpConnection connection;
                synchronized (lock) {
                    connection = this.connection;
                    // releaseConnection() or another thread may have cleared the connection after
                    // connect() returned.
                    if (null == connection) {
                        return DownloadResult.ERROR_BAD_NETWORK;
                    }
                }

                // A fresh download must not append to stale bytes, so the old file is removed
                // first.
                if (!resumed) {
                    if (file.exists()) {
                        file.delete();
                    }
                }

                // Marked ongoing before any bytes are written, so an interrupted run can resume
                // next time.
                saveState(true, url, version);

                connection.connect();
                long contentLength = connection.urlConnection.getContentLength();
                // Unknown length (-1) skips the space check; otherwise the free-space figure from
                // StatFsUtils.freeBytesMinus must cover the whole body.
                if (contentLength > 0) {
                    StatFs stats = new StatFs(file.getParent());
                    if (StatFsUtils.freeBytesMinus(stats, 4) < contentLength) {
                        return DownloadResult.ERROR_NO_SPACE;
                    }
                }
                // Checked again here so a cancel during connect never starts writing.
                if (isCancelled()) {
                    return DownloadResult.ERROR_INTERRUPTED;
                }

                InputStream stream = connection.getInputStream();
                DownloadResult downloadResult = download(stream, resumed, existingSize);
                if (downloadResult == DownloadResult.SUCCESS) {
                    // Only a complete copy clears the ongoing flag; failures leave it set for a
                    // later resume.
                    saveState(false, url, version);
                }
                return downloadResult;
            } catch (Exception e) {
                return DownloadResult.ERROR_INTERRUPTED;
            } finally {
                releaseConnection();
            }
        }

        /**
         * Copies the stream into the file, appending when resumed, in 64 KiB chunks. Both streams
         * are closed on every path, and I/O errors are reported to the listener and rethrown.
         */
        public final DownloadResult download(InputStream stream, boolean resumed, long fileSize) throws IOException {
            FileOutputStream os = null;
            IOException err = null;
            long downloaded = 0;
            try {
                os = new FileOutputStream(file, resumed);
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    // Cancellation is polled once per chunk, so up to one buffer of data may be
                    // read after cancel().
                    if (isCancelled()) {
                        return DownloadResult.ERROR_INTERRUPTED;
                    }
                    downloaded += read;
                    os.write(buffer, 0, read);
                }

                if (listener != null) {
                    // Status mirrors what connect() required: 206 for a range response, 200 for a
                    // full one.
                    int status = resumed ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
                    // The listener is assumed to be a DownloadCallback; any other implementation
                    // fails with ClassCastException.
                    ApkDownloadWorker.DownloadStatus downloadStatus = ((DownloadCallback) listener).downloadStatus;
                    SelfUpdateEvent event = new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.APK, true, status, false, fileSize, downloaded);
                    downloadStatus.event = event;
                }

                return DownloadResult.SUCCESS;
            } catch (IOException e) {
                err = e;
                if (listener != null) {
                    // int responseStatus, IOException e, long fileSize, long totalBytesWritten
                    ((DownloadCallback) listener).onError(0, err, fileSize, downloaded);
                }
                throw e;
            } finally {
                if (os != null) {
                    try { os.close(); } catch (IOException ignored) { /* can't do anything here */ }
                }
                if (stream != null) {
                    try { stream.close(); } catch (IOException ignored) { /* can't do anything here */ }
                }
            }
        }

        public final void releaseConnection() {
            synchronized (lock) {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Accepts only a header like "bytes 1000-1999/2000" whose start equals fileSize, which is
         * 1000 in this example. A missing header, a missing "bytes" unit or a missing dash returns
         * false.
         */
        public final boolean checkContentRange(HttpConnection connection, long fileSize) throws IOException {
            connection.connect();
            String value = connection.urlConnection.getHeaderField("Content-Range");
            if (null == value) {
                return false;
            }

            value = value.trim();
            if (!value.toLowerCase().startsWith("bytes")) {
                return false;
            }
            value = value.substring(5).trim();
            int idx = value.indexOf('-');
            if (-1 == idx) {
                return false;
            }
            value = value.substring(0, idx);
            // Parsed as int, so a start past Integer.MAX_VALUE throws NumberFormatException, and
            // connect() reports that as FAILED.
            int start = Integer.valueOf(value);
            return start == fileSize;
        }

        /**
         * Open the connection, using a range request when resuming an ongoing download.
         *
         * Without resume, the connection downloads the entire file.
         *
         * @param resume Whether to resume ongoing downloads.
         * @return How the connection was opened, or why it failed.
         */
        public final ConnectResult connect(boolean resume) {
            // Open the connection, sending a Range request when resuming.
            long seek = 0;
            boolean connected = false;
            int expectedStatus;
            int responseStatus = 0;
            IOException err = null;

            if (resume) {
                // The resume offset is the current partial file length; a 1000-byte file requests
                // "bytes=1000-".
                seek = file.length();
            }

            try {
                synchronized (lock) {
                    connection = new HttpConnection(new URL(url).openConnection(), false);
                }

                // Non-HTTPS URLs are rejected; the exception lands in the Throwable catch and
                // yields FAILED.
                if (!(connection.urlConnection instanceof HttpsURLConnection)) {
                    throw new ParseFailure();
                }

                connection.setFollowRedirects(true);
                connection.urlConnection.setReadTimeout(READ_TIMEOUT_MS);
                connection.urlConnection.setAllowUserInteraction(false);
                connection.urlConnection.setUseCaches(false);

                if (resume) {
                    String range = "bytes=" + seek + "-";
                    connection.urlConnection.setRequestProperty("Range", range);
                }

                expectedStatus = resume ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
                responseStatus = connection.getResponseCode();

                // A 200 answer to a range request would resend the whole body, so it is reported
                // separately from other failures.
                if (resume && responseStatus == HttpURLConnection.HTTP_OK) {
                    // Server ignored the range request.
                    return ConnectResult.UNEXPECTED_STATUS;
                }

                if (responseStatus != expectedStatus) {
                    return ConnectResult.FAILED;
                }

                if (resume && !checkContentRange(connection, seek)) {
                    // Range does not start at the existing file size.
                    return ConnectResult.UNEXPECTED_STATUS;
                }
                connected = true;
                return resume ? ConnectResult.RESUMED : ConnectResult.OPENED;
            } catch (IOException e) {
                err = e;
            } catch (Throwable t) {
                // Reported to the listener without an exception.
            } finally {
                // Every path that does not open the connection reports to the listener and drops
                // the connection.
                if (!connected) {
                    if (listener != null) {
                        ((DownloadCallback) listener).onError(responseStatus, err, seek, 0);
                    }
                    releaseConnection();
                }
            }
            return ConnectResult.FAILED;
        }

        /**
         * Replaces the cached state and persists it with the current time as the last attempt.
         */
        public final void saveState(boolean downloading, String url, long version) {
            state = new DownloadState(downloading, url, version, System.currentTimeMillis());
            state.save(preferences);
        }

        /** Since there is a single global metadata storage, it needs to know which URL and version it is about. */
        public final boolean matchesState(DownloadState state) {
            // A null stored URL never matches, even when this.url is also null.
            return null != state.url && TextUtils.equals(state.url, this.url)
                && state.version == this.version;
        }

        public final DownloadState loadState() {
            if (null == state) {
                // Defaults describe no download: not ongoing, no URL, version 0.
                boolean pending = preferences.getBoolean("pkg.ongoing", false);
                String url = preferences.getString("pkg.url", null);
                long version = preferences.getLong("pkg.version", 0);
                long lastAttempt = preferences.getLong("pkg.last_attempt", 0);
                state = new DownloadState(pending, url, version, lastAttempt);
            }
            return state;
        }
    }

    /** Metadata of an ongoing or updated download. */
    public static class DownloadState {
        public final boolean ongoing;
        public final String url;
        public final long version;
        public final long lastAttempt;

        public DownloadState(boolean ongoing, String url, long version, long lastAttempt) {
            this.ongoing = ongoing;
            this.url = url;
            this.version = version;
            this.lastAttempt = lastAttempt;
        }

        public void save(SharedPreferences pref) {
            pref.edit()
                .putBoolean("pkg.ongoing", this.ongoing)
                .putString("pkg.url", this.url)
                .putLong("pkg.version", this.version)
                .putLong("pkg.last_attempt", this.lastAttempt)
                .apply();
        }
    }
}

/*
 * Keeps the list of WebView downloads as a JSON array in a file named wv_downloads under a cache
 * directory. loadAsync submits a DownloadsLoadTask with the app directory to a shared executor.
 * loadFromDirectory reads the file, records it as cacheFile and passes the parsed list to the
 * callback. Saving serializes the list, leaving out deleted and removed entries, and writes it
 * through a temporary file. scheduleSave groups rapid changes: the first call posts DelayedSaver
 * to run after 300 ms, and later calls before it runs only replace the pending list. saveNow
 * cancels that pending save and writes at once. No write happens until a load has set cacheFile.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDownloadStore {
    public class DelayedSaver implements Runnable {

        /**
         * The list waiting to be written; a non-null value means a delayed save is already posted.
         */
        public List<WebviewDownload> pending;

        public DelayedSaver(DownloadsLoadTask loadTask) {
        }

        @Override
        public void run() {
            MainThreadUtils.initialize();
            // Serialization happens here, but the file write is handed to the executor.
            persistAsync(WebViewDownloadStore.serializeDownloads(this.pending));
            // Clearing the list lets the next scheduleSave post a new delayed run.
            this.pending = null;
        }
    }

    public interface LoadCallback {
    }

    public static final Executor executor = AppServices.getExecutor().createExecutor("webview-download-pool", 1, 30);
    /**
     * Volatile so that a value set by a load on one thread is seen by writes on another; it stays
     * null until a load completes.
     */
    public volatile File cacheFile;
    public final DelayedSaver saver;

    public WebViewDownloadStore() {
        this.saver = new DelayedSaver(null);
        MainThreadUtils.initialize();
    }

    public static List<WebviewDownload> readDownloads(InputStream inputStream) throws IOException, JSONException {
        List<WebviewDownload> downloads = new ArrayList<>();
        JSONArray array = new JSONArray(StreamUtils.readFully(inputStream));
        for (int i = 0; i < array.length(); i++) {
            // Null elements in the array are skipped, so [null, {...}] gives one download.
            if (!array.isNull(i)) {
                downloads.add(new WebviewDownload(array.getJSONObject(i)));
            }
        }
        return downloads;
    }

    public final void writeFile(String downloadsJson, boolean immediate) {
        if (!immediate) {
            MainThreadUtils.reset();
        }
        File cacheFile = this.cacheFile;
        if (cacheFile != null) {
            // Written to a temporary file first, which then replaces the cache file
            File tmpFile = new File(cacheFile.getParent() + File.separator + "wv_downloads_tmp");
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(tmpFile));
                bufferedWriter.write(downloadsJson, 0, downloadsJson.length());
                bufferedWriter.close();
                // The old file is removed first so that the rename does not collide with it.
                cacheFile.delete();
                tmpFile.renameTo(cacheFile);
            } catch (IOException e) {
                // ignored: the cache file keeps its previous contents
            } finally {
                // Closes the writer here as well in case writing failed before the explicit close.
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e2) {
                    }
                }
            }
        }
    }

    public static void persistContents(WebViewDownloadStore store, String downloadsContent) {
        store.writeFile(downloadsContent, false);
    }

    public static void loadDownloads(WebViewDownloadStore store, String cacheDir, LoadCallback callback) {
        store.loadFromDirectory(cacheDir, callback);
    }

    public static String serializeDownloads(List<WebviewDownload> downloads) {
        try {
            JSONArray array = new JSONArray();
            int added = 0;
            for (WebviewDownload download : downloads) {
                // Deleted and removed downloads are left out, as are items whose toJson returns
                // null; the added counter keeps the array indices contiguous.
                boolean deleted = download.status == WebviewDownload.WebviewStatus.DELETED ||
                        download.status == WebviewDownload.WebviewStatus.REMOVED;

                if (!deleted) {
                    JSONObject item = download.toJson();
                    if (item != null) {
                        array.put(added++, item);
                    }
                }
            }
            return array.toString();
        } catch (JSONException e) {
            // Null reports a serialization failure; saveNow then writes nothing.
            return null;
        }
    }

    public void persistAsync(String downloadsContent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WebViewDownloadStore.persistContents(WebViewDownloadStore.this, downloadsContent);
            }
        });
    }

    public final void loadFromDirectory(String cacheDir, LoadCallback callback) {
        MainThreadUtils.reset();
        List<WebviewDownload> downloads;
        File downloadsFile = new File(cacheDir, "wv_downloads");
        // A missing or unreadable file, or invalid JSON, gives an empty list instead of an error.
        if (downloadsFile.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(downloadsFile);
                downloads = WebViewDownloadStore.readDownloads(in);
            } catch (IOException e) {
                downloads = Collections.emptyList();
            } catch (JSONException e2) {
                downloads = Collections.emptyList();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e3) {
                    }
                }
            }
        } else {
            downloads = Collections.emptyList();
        }
        // cacheFile is set even when the file did not exist, so that later writes can create it.
        this.cacheFile = downloadsFile;
        ((DownloadsLoadedCallback) callback).onLoaded(downloads);
    }

    public void scheduleSave(List<WebviewDownload> dlList) {
        MainThreadUtils.initialize();
        // An empty list is ignored and schedules nothing.
        if (!dlList.isEmpty()) {
            // Only the first call posts the saver; later calls before it runs just swap in the
            // newer list, so one write covers a burst of changes.
            if (this.saver.pending == null) {
                this.saver.pending = dlList;
                MainThreadUtils.postDelayed(this.saver, 300L);
                return;
            }
            this.saver.pending = dlList;
        }
    }

    public void loadAsync(LoadCallback callback) {
        MainThreadUtils.initialize();
        executor.execute(new DownloadsLoadTask(this, AppServices.getOperaDir().getPath(), callback));
    }

    public void saveNow(List<WebviewDownload> dlList) {
        MainThreadUtils.initialize();
        String resultStr = WebViewDownloadStore.serializeDownloads(dlList);
        if (resultStr != null) {
            // Drops any pending delayed save so that it cannot later overwrite this write with an
            // older list.
            MainThreadUtils.mainHandler.removeCallbacks(this.saver);
            this.saver.pending = null;
            // Writes on the calling thread rather than through the executor.
            writeFile(resultStr, true);
        }
    }
}

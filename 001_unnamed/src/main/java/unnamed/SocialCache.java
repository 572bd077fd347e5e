/*
 * Caches social request responses on disk, keyed by a hash of the request parameters. The single
 * instance opens a DiskLruCache on a background executor when it is built. Reads and writes
 * requested before the open finishes are held in pendingTasks, and the open task's completion runs
 * them. Once open, reads and writes run straight away. After a failed open, reads report failure
 * and writes are dropped. Reads hand the stored bytes back to a JsonCallback as a parsed
 * JSONObject on the main thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import com.jakewharton.disklrucache.DiskLruCache;

public class SocialCache {
    /**
     * NO_READY lasts while the disk cache is opening. OpenDiskCacheTask sets READY when
     * DiskLruCache.open gave a cache and FAIL when it gave null.
     */
    public static enum CacheState {

        NO_READY,
        READY,
        FAIL;

    }

    /**
     * Computes the cache key at construction, so a queued read uses the params as they were when
     * it was requested.
     */
    public class ReadCacheTask extends AsyncTask<Void, Void, HttpResponse> {
        public final String cacheKey;
        public final JsonCallback callback;

        public ReadCacheTask(SocialRequest.BaseRequestParams params, JsonCallback callback) {
            super();
            this.cacheKey = SocialCache.this.keyFor(params);
            this.callback = callback;
        }

        /**
         * Returns null when there is no disk cache, no entry for the key, or the read throws
         * IOException or ClassCastException; onPostExecute turns null into a failure callback.
         */
        @Override
        public HttpResponse doInBackground(Void... params) {
            HttpResponse response = null;
            if(SocialCache.this.diskCache != null) {
                DiskLruCache.Snapshot snapshot = null;
                try {
                    snapshot = SocialCache.this.diskCache.get(this.cacheKey);
                    if(snapshot != null) {
                        // The buffer is sized from available() and filled by a single read of the
                        // entry's only value slot.
                        FileInputStream stream = (FileInputStream)snapshot.getInputStream(SocialCache.VALUE_INDEX);
                        byte[] bytes = new byte[stream.available()];
                        stream.read(bytes);
                        response = new ByteResponse(bytes);
                    }
                }
                catch(IOException | ClassCastException e) {
                }
                finally {
                    // Closes the snapshot in every case so its file handle is released; close
                    // errors are ignored.
                    if(snapshot != null) {
                        try {
                            snapshot.close();
                        }
                        catch(Exception e) {
                        }
                    }
                }
            }

            return response;
        }

        @Override
        public void onPostExecute(HttpResponse result) {
            // Runs on the main thread, as AsyncTask's onPostExecute does. Each path calls exactly
            // one of onSuccess or onFailure.
            if(result == null) {
                this.callback.onFailure(false, "cache fetch failed.");
            }
            else {
                try {
                    byte[] bytes = result.getBody();
                    if(bytes == null) {
                        // Thrown here so that an empty body shares the "cache fetch failed." path
                        // with read errors, while bad JSON reports "cache parse failed.".
                        throw new IOException("fetch response entity empty.");
                    }

                    this.callback.onSuccess(result, new JSONObject(new String(bytes)));
                }
                catch(JSONException e) {
                    this.callback.onFailure(false, "cache parse failed.");
                }
                catch(IOException e) {
                    this.callback.onFailure(false, "cache fetch failed.");
                }
            }
        }
    }

    public class WriteCacheTask extends AsyncTask<Void, Void, Boolean> {
        public final String cacheKey;
        public final HttpResponse response;

        public WriteCacheTask(SocialRequest.BaseRequestParams params, HttpResponse response) {
            super();
            this.cacheKey = SocialCache.this.keyFor(params);
            this.response = response;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            if(SocialCache.this.diskCache == null) {
                return Boolean.valueOf(false);
            }

            // Editor to abort when writing the entry fails
            DiskLruCache.Editor editor = null;
            try {
                // DiskLruCache.edit returns null while another edit of the same key is open, in
                // which case nothing is written.
                DiskLruCache.Editor created = SocialCache.this.diskCache.edit(this.cacheKey);
                editor = created;
                byte[] bytes = this.response.getBody();
                if(bytes == null) {
                    // Thrown after the edit has begun, so the finally block aborts the open editor
                    // and leaves no half-made entry.
                    throw new IOException("offer response entity empty.");
                }

                if(created != null) {
                    OutputStream stream = created.newOutputStream(SocialCache.VALUE_INDEX);
                    stream.write(bytes);
                    stream.close();
                    // Cleared before commit so the finally block never aborts an entry that has
                    // reached commit.
                    editor = null;
                    created.commit();
                }
            }
            catch(IllegalStateException | IOException e) {
            }
            finally {
                if(editor != null) {
                    try {
                        editor.abort();
                    }
                    catch(IOException e) {
                    }
                }
            }

            return Boolean.valueOf(true);
        }
    }

    /**
     * Picks external cache storage when media is mounted or that storage is not removable. It
     * falls back to internal cache storage when that storage is unusable, and gives null when
     * neither works or free space is too small.
     */
    public static class OpenDiskCacheTask extends AsyncTask<Void, Void, DiskLruCache> {
        OpenDiskCacheTask() {
            super();
        }

        @Override
        public DiskLruCache doInBackground(Void... params) {
            boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            DiskLruCache cache = null;
            File cacheDir;
            StatFs stats;
            if(mounted || !Environment.isExternalStorageRemovable()) {
                cacheDir = AppServices.appContext.getExternalCacheDir();
                if(cacheDir == null) {
                    stats = null;
                }
                else {
                    try {
                        if(!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }

                        stats = new StatFs(cacheDir.toString());
                    }
                    catch(IllegalArgumentException e) {
                        cacheDir = null;
                        stats = null;
                    }
                }
            }
            else {
                cacheDir = null;
                stats = null;
            }

            // Fall back to internal storage
            if(cacheDir == null) {
                cacheDir = AppServices.appContext.getCacheDir();
                try {
                    if(!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    stats = new StatFs(cacheDir.toString());
                }
                catch(IllegalArgumentException e) {
                    // Both locations failed, so null is returned and the cache state becomes FAIL.
                    return cache;
                }
            }

            File directory = new File(cacheDir, "social_cache");
            if(!directory.exists()) {
                directory.mkdir();
            }

            // Opens only when at least 1048576 bytes (1 MiB) are free, with app version 1, one
            // value per entry and a 1 MiB size cap. DiskLruCache discards existing entries when
            // the version number changes.
            if(StatFsUtils.freeBytesMinus(stats, 0L) >= 1048576L) {
                try {
                    cache = DiskLruCache.open(directory, 1, 1, 1048576L);
                }
                catch(IOException e) {
                }
            }

            return cache;
        }

        @Override
        public void onPostExecute(DiskLruCache result) {
            SocialCache cache = SocialCache.instance;
            cache.diskCache = result;
            cache.state = result == null ? CacheState.FAIL : CacheState.READY;
            // A HashSet has no order, so queued reads and writes run in no set order relative to
            // each other.
            for(AsyncTask<Void, Void, ?> task : SocialCache.instance.pendingTasks) {
                TaskRunner.execute(AppServices.getExecutor().computationalTaskExecutor, task, new Void[0]);
            }
        }
    }

    /**
     * Index of the only value in each entry, matching the valueCount of 1 passed to
     * DiskLruCache.open.
     */
    private static final int VALUE_INDEX = 0;
    public static SocialCache instance;
    /**
     * Volatile because it is set on the main thread and read by tasks on the executor.
     */
    public volatile DiskLruCache diskCache;
    /**
     * Tasks created while the state is NO_READY, run once the open finishes.
     */
    public HashSet<AsyncTask<Void, Void, ?>> pendingTasks;
    public CacheState state;

    /**
     * Starts opening the disk cache at once, so the first fetch or store right after creation is
     * normally queued.
     */
    public SocialCache() {
        super();
        MainThreadUtils.initialize();
        this.state = CacheState.NO_READY;
        this.pendingTasks = new HashSet<>();
        TaskRunner.execute(AppServices.getExecutor().computationalTaskExecutor, new OpenDiskCacheTask(), new Void[0]);
    }

    /**
     * Creates the instance lazily, so the first call also starts opening the disk cache.
     */
    public static SocialCache getInstance() {
        if(SocialCache.instance == null) {
            SocialCache.instance = new SocialCache();
        }

        return SocialCache.instance;
    }

    /**
     * Picks a path by cache state. In the FAIL case the callback is posted to the main thread, so
     * it never runs inside this call in any state.
     */
    public void fetchCached(SocialRequest.BaseRequestParams params, JsonCallback callback) {
        MainThreadUtils.initialize();
        CacheState current = this.state;
        if(current == CacheState.NO_READY) {
            this.pendingTasks.add(new ReadCacheTask(params, callback));
        }
        else if(current == CacheState.READY) {
            TaskRunner.execute(AppServices.getExecutor().computationalTaskExecutor, new ReadCacheTask(params, callback), new Void[0]);
        }
        else if(current == CacheState.FAIL) {
            MainThreadUtils.post(() -> callback.onFailure(false, "cache init failed."));
        }
    }

    /**
     * Writes are queued or run like reads, but after a failed open they are dropped with no
     * callback.
     */
    public void storeResponse(SocialRequest.BaseRequestParams params, HttpResponse response) {
        MainThreadUtils.initialize();
        CacheState current = this.state;
        if(current == CacheState.NO_READY) {
            this.pendingTasks.add(new WriteCacheTask(params, response));
        }
        else if(current == CacheState.READY) {
            TaskRunner.execute(AppServices.getExecutor().computationalTaskExecutor, new WriteCacheTask(params, response), new Void[0]);
        }
        else {
            CacheState failed = CacheState.FAIL;
        }
    }

    /**
     * Equal params strings map to the same entry. If the SHA-256 helper gives an empty result, the
     * decimal hashCode is used as the key instead.
     */
    public final String keyFor(SocialRequest.BaseRequestParams params) {
        String key = CoroutineUtils.sha256Of(params.toString());
        if(TextUtils.isEmpty(key)) {
            key = String.valueOf(params.hashCode());
        }

        return key;
    }
}

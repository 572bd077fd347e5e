package unnamed;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * Task that picks a cache directory and opens the {@link DiskLruCache} for HTTP cache
 * storage in it.
 */
public class HttpCacheInitTask extends AsyncTask<Void, Void, DiskLruCache> {

    public HttpCacheInitTask(HttpCacheOwner unused) {
    }

    @Override
    public DiskLruCache doInBackground(Void[] voids) {
        File cacheDir = null;
        StatFs statFs = null;
        // Prefer the external cache dir, fall back to the internal one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = AppServices.appContext.getExternalCacheDir();
            try {
                if (cacheDir != null) {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    statFs = new StatFs(cacheDir.toString());
                }
            }
            catch (IllegalArgumentException ignore) {
                cacheDir = null;
                statFs = null;
            }
        }

        if (cacheDir == null) {
            cacheDir = AppServices.appContext.getCacheDir();
            try {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                statFs = new StatFs(cacheDir.toString());
            }
            catch (IllegalArgumentException ignore) {
                // Without the free space there is no cache.
                return null;
            }
        }

        File diskCacheFolder = new File(cacheDir, "http");
        if (!diskCacheFolder.exists()) diskCacheFolder.mkdir();
        long availableSpace = StatFsUtils.freeBytesMinus(statFs, 0L);
        long diskCacheSize;
        // The cache is sized at 20 MiB, 10 MiB or 4 MiB, taking the largest that fits in free
        // space; below 4 MiB no cache is made.
        if (availableSpace >= 20971520L) {
            diskCacheSize = 20971520L;
        } else if (availableSpace >= 10485760L) {
            diskCacheSize = 10485760L;
        } else if (availableSpace >= 4194304L) {
            diskCacheSize = 4194304L;
        } else {
            // Not enough space on the volume to create the cache.
            return null;
        }
        try {
            // The directory is opened with 1 and 1 as its two numeric arguments plus the chosen
            // size. An IOException yields no cache.
            return DiskLruCache.open(
                    diskCacheFolder,
                    1,
                    1,
                    diskCacheSize);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onPostExecute(DiskLruCache result) {
        CoroutineUtils.rawCache = result;
        // Only a cache that got the full 20 MiB counts as valid.
        CoroutineUtils.validCache =
                result != null && result.getMaxSize() >= 20971520L
                        ? result : null;
        CoroutineUtils.cacheStatus = result == null
                ? CacheStatus.ERROR : CacheStatus.GOOD;
        // Run the callbacks queued up while the cache was being initialized.
        if (CoroutineUtils.getPendingCallbacks() != null) {
            HashSet<Runnable> callbacks = CoroutineUtils.getPendingCallbacks();
            // The field is cleared before the callbacks run, so a callback that queues more work
            // does not end up in the set being iterated.
            CoroutineUtils.pendingCallbacks = null;
            for (Runnable run : callbacks) run.run();
        }
    }
}

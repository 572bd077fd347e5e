/*
 * Tracks free and total space on the configured downloads location and the bytes taken by
 * completed downloads stored there. Download and setting events from the event bus update a
 * per-download size map and push fresh numbers to every registered SpaceView. Each stats refresh
 * maps free space to a StorageLevel, and LevelListeners hear only about changes. A
 * self-rescheduling main-thread task repeats that refresh, more often as space runs low. reload
 * rebuilds all sizes from the download manager, filtering in the background when verify is set.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.StatFs;
import android.util.SparseArray;

import com.opera.android.downloads.DownloadAddedEvent;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadRemovedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.DownloadUpdateEvent;
import com.opera.android.downloads.DownloadsFragment;
import com.opera.android.settings.SettingChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class StorageMonitor {
    /**
     * Derived from free bytes by levelFor.
     */
    public static enum StorageLevel {

        GOOD,
        LOW,
        OUT_OF_SPACE;

        private StorageLevel() {
        }

    }

    public class DownloadEventHandler {
        DownloadEventHandler() {
            super();
        }

        /**
         * Registers the download with 0 bytes so later events find it and sumSizes is not changed.
         */
        @Subscribe public void onDownloadAdded(DownloadAddedEvent event) {
            StorageMonitor.this.fileSizes.put(event.download.id, 0L);
        }

        /**
         * Notifies views only when the removed download had counted bytes; removing a 0-byte entry
         * leaves the totals unchanged.
         */
        @Subscribe public void onDownloadRemoved(DownloadRemovedEvent event) {
            Long size = StorageMonitor.this.fileSizes.get(event.download.id);
            if(size != null) {
                StorageMonitor.this.fileSizes.remove(event.download.id);
                if(size.longValue() > 0L) {
                    StorageMonitor.this.notifyViews();
                }
            }
        }

        /**
         * Measures the download once it has finished and is stored on disk; other status changes
         * are ignored.
         */
        @Subscribe public void onDownloadStatus(DownloadStatusEvent event) {
            Download download = event.download;
            if(download.isCompleted() && download.request.isStorageBased()) {
                StorageMonitor.this.fileSizes.put(download.id, StorageMonitor.this.sizeOf(download));
                StorageMonitor.this.notifyViews();
            }
        }

        /**
         * Re-measures only when the file moved, since it may now sit on another volume, but
         * notifies views on every update.
         */
        @Subscribe public void onDownloadUpdate(DownloadUpdateEvent event) {
            if(event.updateType == DownloadUpdateEvent.UpdateType.FILE_MOVED) {
                Download download = event.download;
                StorageMonitor.this.fileSizes.put(download.id, StorageMonitor.this.sizeOf(download));
            }

            StorageMonitor.this.notifyViews();
        }

        @Subscribe public void onSettingChanged(SettingChangedEvent event) {
            // A new downloads location means a new volume, so the space stats are read again and
            // all sizes are rebuilt in the background.
            if(event.key.equals("downloads_location")) {
                StorageMonitor.this.updateSpaceStats();
                StorageMonitor.this.reload(true);
            }
        }
    }

    /**
     * Drops downloads that are not storage based on a background thread, then records their sizes
     * on the main thread in onPostExecute.
     */
    public class SizeScanTask extends AsyncTask {
        SizeScanTask() {
            super();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // reload passes the list of completed downloads as the single argument.
            List downloads = ((List[])params)[0];
            StorageMonitor.this.removeUnavailable(downloads);
            return downloads;
        }

        @Override
        public void onPostExecute(Object result) {
            StorageMonitor.this.recordSizes(((List)result));
        }
    }

    public interface LevelListener {
        void onLevelChanged(StorageLevel level);
    }

    public interface SpaceView {
        void onSpaceChanged(long totalSpace, long freeSpace, long downloadsSpace);
    }

    /**
     * Starts as GOOD, so listeners hear of LOW or OUT_OF_SPACE only after a refresh finds it.
     */
    public StorageLevel storageLevel = StorageLevel.GOOD;
    public final DownloadManager manager;
    /**
     * Each run reposts itself. For example, 2 GiB free is above 1 GiB but not above 5 GiB, so the
     * next check is in 10 minutes. Unknown space (-1) gives 5 minutes.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            StorageMonitor.this.refreshLevel();
            StorageMonitor monitor = StorageMonitor.this;
            Runnable task = monitor.refreshTask;
            long free = monitor.freeBytes;
            // Check less often the more free space there is
            MainThreadUtils.postDelayed(task, free > 5368709120L ? TimeUnit.MINUTES.toMillis(30L)
                    : free > 1073741824L ? TimeUnit.MINUTES.toMillis(10L) : TimeUnit.MINUTES.toMillis(5L));
        }
    };
    /**
     * Holds, for each download location, the value StatFsUtils.totalBytes gave for its volume, or
     * -1 when StatFs rejected the path. This saves a StatFs call per download.
     */
    public final HashMap<String, Long> freeSpaceCache = new HashMap<>();
    /**
     * Stays -1 until stats are first read and becomes -1 again whenever StatFs fails.
     */
    public long totalBytes = -1L;
    public long freeBytes = -1L;
    /**
     * Counted bytes per download id; a download that is running or not counted holds 0.
     */
    public final SparseArray<Long> fileSizes = new SparseArray<>();
    public final Set<LevelListener> levelListeners = new HashSet<>();
    public final Set<SpaceView> spaceViews = new HashSet<>();

    public StorageMonitor(DownloadManager manager) {
        this.manager = manager;
        EventBus.register(new DownloadEventHandler());
    }

    public void addLevelListener(LevelListener listener, boolean alwaysRefresh) {
        // Refreshes before adding the listener, so a level change found here is not delivered
        // twice to the new listener, which then gets the current level directly.
        if(alwaysRefresh || this.levelListeners.size() == 0) {
            this.refreshTask.run();
        }

        this.levelListeners.add(listener);
        listener.onLevelChanged(this.storageLevel);
    }

    public void addSpaceView(SpaceView view) {
        this.spaceViews.add(view);
        // The first view triggers a full reload, which also calls this view through notifyViews.
        // Later views get the stored figures at once without a rescan.
        if(this.spaceViews.size() == 1) {
            this.reload(true);
        }
        else {
            long total = this.totalBytes;
            long free = this.freeBytes;
            long downloaded = this.sumSizes();
            view.onSpaceChanged(total, free, downloaded);
        }
    }

    // True when finished downloads take up at least a tenth of the storage
    public boolean isLowSpace() {
        // Divides in float, so 8 GiB of downloads on a 64 GiB volume gives 0.125 and returns true;
        // with totalBytes at -1 it returns false.
        return this.totalBytes > 0L && ((float)this.sumSizes()) / this.totalBytes >= 0.1F;
    }

    /**
     * 104857600 bytes is 100 MiB. For example, -1 (unknown) gives GOOD, 50 MiB gives LOW, and 0 or
     * another negative value gives OUT_OF_SPACE.
     */
    public static StorageLevel levelFor(long freeSpace) {
        StorageLevel level;
        if(freeSpace >= 104857600L || freeSpace == -1L) {
            level = StorageLevel.GOOD;
        }
        else if(freeSpace > 0L) {
            level = StorageLevel.LOW;
        }
        else {
            level = StorageLevel.OUT_OF_SPACE;
        }

        return level;
    }

    /**
     * Returns 0 for downloads that are unfinished or not storage based. A child request is
     * measured by its parent's path.
     */
    public final long sizeOf(Download download) {
        boolean completed = download.isCompleted();
        long size = 0L;
        if(completed && download.request.isStorageBased()) {
            DownloadRequest parent = download.request.getParent();
            String location = parent != null ? parent.getPath(AppServices.appContext) : download.request.getPath(AppServices.appContext);
            Long freeSpace = this.freeSpaceCache.get(location);
            // Calls StatFs only the first time a location is seen; later lookups use the cached
            // value.
            if(freeSpace == null) {
                try {
                    freeSpace = StatFsUtils.totalBytes(new StatFs(location));
                }
                catch(IllegalArgumentException e) {
                    freeSpace = -1L;
                }

                this.freeSpaceCache.put(location, freeSpace);
            }

            // Only count downloads that live on the volume being measured
            if(freeSpace.longValue() == this.totalBytes) {
                size = download.totalBytes;
            }
        }

        return size;
    }

    /**
     * Static query of available space at the configured downloads location that leaves this
     * monitor's fields untouched.
     */
    public static long getSavedFreeSpace() {
        return DownloadUtils.getAvailableSpace(LeanplumManager.getSettingsManager().getDownloadsLocation().getPath(AppServices.appContext), 0L);
    }

    public final void notifyViews() {
        // Refreshes the level first so listeners and views see the same fresh stats; every view
        // gets identical figures.
        this.refreshLevel();
        long total = this.totalBytes;
        long free = this.freeBytes;
        long downloaded = this.sumSizes();
        for(SpaceView view : this.spaceViews) {
            view.onSpaceChanged(total, free, downloaded);
        }
    }

    /**
     * Notifies views first with the current sizes, then re-measures. With no completed downloads
     * the old fileSizes entries are kept. verify moves the filtering and measuring off the
     * caller's thread.
     */
    public final void reload(boolean verify) {
        List<Download> completed = new ArrayList<>();
        for(Download download : this.manager.getDownloads()) {
            if(download.isCompleted()) {
                completed.add(download);
            }
        }

        this.notifyViews();
        if(!completed.isEmpty()) {
            if(verify) {
                TaskRunner.execute(new SizeScanTask(), new List[]{completed});
            }
            else {
                this.removeUnavailable(completed);
                this.recordSizes(completed);
            }
        }
    }

    public final void recordSizes(List<Download> downloads) {
        // Clears first so downloads missing from the list stop counting, then notifies views with
        // the new sum.
        this.fileSizes.clear();
        for(Download download : downloads) {
            this.fileSizes.put(download.id, this.sizeOf(download));
        }

        this.notifyViews();
    }

    /**
     * Listeners are called only when the level actually changes, not on every refresh.
     */
    public final void refreshLevel() {
        this.updateSpaceStats();
        StorageLevel level = StorageMonitor.levelFor(this.freeBytes);
        if(this.storageLevel != level) {
            this.storageLevel = level;
            for(LevelListener listener : this.levelListeners) {
                listener.onLevelChanged(level);
            }
        }
    }

    public final void removeUnavailable(List<Download> downloads) {
        // Filters the given list in place, keeping only storage-based downloads.
        Iterator<Download> iterator = downloads.iterator();
        while(iterator.hasNext()) {
            if(!iterator.next().request.isStorageBased()) {
                iterator.remove();
            }
        }
    }

    public final long sumSizes() {
        long total = 0L;
        for(int i = 0; i < this.fileSizes.size(); i++) {
            // Adds every entry, including the zeros kept for downloads that are not counted.
            total += this.fileSizes.valueAt(i).longValue();
        }

        return total;
    }

    /**
     * On failure both values become -1, which levelFor treats as GOOD and isLowSpace as false.
     */
    public final void updateSpaceStats() {
        DownloadRequest request = LeanplumManager.getSettingsManager().getDownloadsLocation();
        try {
            StatFs stats = new StatFs(request.getPath(AppServices.appContext));
            this.freeBytes = StatFsUtils.freeBytesMinus(stats, 0L);
            this.totalBytes = StatFsUtils.totalBytes(stats);
        }
        catch(IllegalArgumentException e) {
            this.freeBytes = -1L;
            this.totalBytes = -1L;
        }
    }
}

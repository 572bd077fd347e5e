/*
 * Keeps the app's list of downloads and keeps the persisted active download type, a foreground
 * service, a broadcast receiver, a boot worker and a Wi-Fi lock in step with which confirmed
 * downloads are running or waiting to resume. register() installs an EventHandler and starts the
 * startup tasks. When both the OBML and Webview engines report their downloads loaded, load()
 * drops downloads with lost document permissions, sorts by creation time, restarts system-paused
 * downloads, recomputes state and runs runnables queued by runWhenLoaded. Afterwards, download
 * events and network changes feed back through EventHandler and NetworkListener, and most of their
 * paths end in updateState().
 */
package com.opera.android.downloads;

import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.opera.android.browser.Browser;
import com.opera.android.io.RawOperaFile;
import com.opera.android.settings.SettingsManager;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.Download;
import unnamed.DownloadNotificationManager;
import unnamed.DownloadPrefs;
import unnamed.DownloadProgressTracker;
import unnamed.DownloadQueue;
import unnamed.DownloadRequest;
import unnamed.DownloadTracker;
import unnamed.WebviewDownloadTracker;
import unnamed.DownloadUtils;
import unnamed.DownloadsLoadedCallback;
import unnamed.BrowserView;
import unnamed.FeatureFlags;
import unnamed.FileCopier;
import unnamed.ItemPredicate;
import unnamed.Key;
import unnamed.LeanplumManager;
import unnamed.MainThreadUtils;
import unnamed.MediaPlaybackManager;
import unnamed.MediaTypeMap;
import unnamed.ObmlDownload;
import unnamed.PlayerFragment;
import unnamed.PrefCategory;
import unnamed.SessionTracker;
import unnamed.StorageMonitor;
import unnamed.Timed;
import unnamed.EventBus;
import unnamed.DocumentStorageFile;
import unnamed.PlayTimeListener;
import unnamed.PlayerController;
import unnamed.PlayTimeCallback;
import unnamed.PlaybackHandle;
import unnamed.PlayerMode;

/**
 * Keeps track of downloads.
 */
public class DownloadManager
{
    /**
     * Its ordinal is what gets stored under "active_download_types", so reordering the constants
     * would change how values stored earlier are read back.
     */
    public enum ActiveDownloadType
    {
        NONE,
        /* Download over any type of network. */
        NORMAL,
        /* Download over Wi-Fi only. */
        WIFI_ONLY,
        /* Download over any type of network. Some of them are resumed only when in Wi-Fi network. */
        NORMAL_AND_WIFI_ONLY;

        /**
         * True for the two values that include at least one Wi-Fi-only download; together with a
         * metered network it decides whether downloads are shown as paused.
         */
        public boolean allowsWifiOnly()
        {
            return this == WIFI_ONLY || this == NORMAL_AND_WIFI_ONLY;
        }
    }

    /**
     * A LinkedList that load() sorts by creation time; callers only get a read-only view of it
     * through getDownloads().
     */
    public final List<Download> downloads;
    public final Context context;
    /**
     * Each download event handled by EventHandler writes the download back here through update();
     * only restored downloads reach add().
     */
    public final Key downloadStore;
    public final DownloadQueue storage;
    public final DownloadProgressTracker downloadsRefresher;
    public final StorageMonitor broadcastForwarder;
    public final DownloadNotificationManager bootScheduler;
    /**
     * Added as a download prefs listener only at the end of load(), so network changes before
     * loading finishes are not handled here.
     */
    public final NetworkListener networkListener = new NetworkListener();
    /**
     * Not reference counted, so one release() undoes any number of acquire() calls from repeated
     * updateState() runs; null when the system has no Wi-Fi service.
     */
    public final WifiManager.WifiLock wifiLock;
    public final DownloadTracker deferredTasks = new DownloadTracker();
    /**
     * Set at the start of load(), while loaded is set only after the list is synced and the
     * progress refresher is started.
     */
    public boolean loading;
    public boolean loaded;
    public final StartupTask startupTask = new StartupTask();
    /**
     * Filled by runWhenLoaded() before loading finishes; run in order and cleared by load().
     */
    public final List<Runnable> pendingRunnables = new ArrayList<Runnable>();
    /**
     * Tried first by open(); the first predicate that returns true ends the call.
     */
    public final Set<ItemPredicate> openHandlers = new HashSet<ItemPredicate>();
    /**
     * Read from preferences in the constructor, so the state from an earlier run is known before
     * any download is loaded.
     */
    public ActiveDownloadType activeType = ActiveDownloadType.NONE;
    public final Module bookmarkModule = new Module();

    public DownloadManager(Context context)
    {
        this.context = context;
        downloads = new LinkedList<Download>();
        downloadStore = new Key();
        storage = new DownloadQueue(context);
        downloadsRefresher = new DownloadProgressTracker(this);
        broadcastForwarder = new StorageMonitor(this);
        bootScheduler = new DownloadNotificationManager(context, this);
        // Read before the Wi-Fi lock exists, and the lock is not acquired here even when the
        // stored type is not NONE; that waits for updateState().
        activeType = readActiveType();

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
        {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "DownloadManager");
            wifiLock.setReferenceCounted(false);
        }
        else
        {
            wifiLock = null;
        }
    }

    // Resumes the stored active downloads if the current network allows it, otherwise schedules a later attempt.
    public static void updateBoot()
    {
        // Does nothing once FeatureFlags.started is set.
        if (FeatureFlags.started) return;

        ActiveDownloadType type = readActiveType();
        boolean shouldUpdate = false;
        DownloadPrefs.NetworkStateEvent state = AppServices.getDownloadPrefs().getState();

        // Example: WIFI_ONLY while on mobile data gives false, so a Wi-Fi-bound worker is
        // scheduled; NORMAL_AND_WIFI_ONLY needs only some connection because its normal downloads
        // can run anywhere.
        switch (type)
        {
        case NONE:
            shouldUpdate = false;
            break;
        case NORMAL:
            shouldUpdate = state.isConnected();
            break;
        case WIFI_ONLY:
            shouldUpdate = state.isWifiConnectedOrConnecting();
            break;
        case NORMAL_AND_WIFI_ONLY:
            shouldUpdate = state.isConnected();
            break;
        }

        if (shouldUpdate)
        {
            FeatureFlags.start();
        }
        else if (type != ActiveDownloadType.NONE)
        {
            // The worker waits for Wi-Fi only when every active download is Wi-Fi only; a mixed
            // set schedules a worker for any network.
            DownloadBootWorker.schedule(type == ActiveDownloadType.WIFI_ONLY);
            // The paused notification is flagged only when the network is metered and at least one
            // waiting download is Wi-Fi only.
            DownloadNotificationManager.updatePausedNotification(AppServices.appContext,
                    state.isMetered() && (type == ActiveDownloadType.WIFI_ONLY || type == ActiveDownloadType.NORMAL_AND_WIFI_ONLY));
        }
    }

    /**
     * An ordinal outside the enum, such as 7 with four constants, falls back to NONE rather than
     * throwing.
     */
    public static ActiveDownloadType readActiveType()
    {
        int index = AppServices.getPreferences(PrefCategory.GENERAL).getInt("active_download_types", ActiveDownloadType.NONE.ordinal());
        return index >= 0 && index < ActiveDownloadType.values().length ? ActiveDownloadType.values()[index] : ActiveDownloadType.NONE;
    }

    /**
     * Playlists count as audio too, so open() sends them to the media playback queue.
     */
    public static boolean isAudio(Download download)
    {
        MediaTypeMap.MediaType mediaType = download.getMediaType();
        return mediaType == MediaTypeMap.MediaType.AUDIO || mediaType == MediaTypeMap.MediaType.AUDIO_PLAYLIST;
    }

    public static boolean isVideo(Download download)
    {
        return download.getMediaType() == MediaTypeMap.MediaType.VIDEO;
    }

    /**
     * A download counts as visible only while the storage queue holds it; the result is a new list
     * in list order.
     */
    public List<Download> getVisibleDownloads()
    {
        List<Download> result = new ArrayList<Download>();
        for (Download download : getDownloads())
        {
            if (!isVisible(download)) continue;
            result.add(download);
        }
        return result;
    }

    // Find a Download with the same request field
    public Download findDownload(DownloadRequest request)
    {
        return findDownload(request, 0);
    }

    /**
     * Linear scan from index i that returns the first download at or after i whose request equals
     * the given one, or null; a larger i skips the earlier matches.
     */
    public final Download findDownload(DownloadRequest request, int i)
    {
        for (; i < downloads.size(); ++i)
        {
            Download download = downloads.get(i);
            if (download.request.equals(request))
            {
                return download;
            }
        }

        return null;
    }

    /**
     * Once loaded, the runnable runs at once on the calling thread; before that it waits in
     * pendingRunnables.
     */
    public void runWhenLoaded(Runnable runnable)
    {
        if (loaded) {
            runnable.run();
        } else {
            pendingRunnables.add(runnable);
        }
    }

    public void addDownload(Download download)
    {
        addDownload(download, false, null);
    }

    /**
     * The beginning branch takes a new download (from a page, or one started again), which waits
     * for its confirmation: it pauses a running one and updates its store entry. The end branch
     * takes a restored download, confirms it and adds a store entry.
     */
    public void addDownload(Download download, boolean addAtTheBeginning, BrowserView browserView)
    {
        if (addAtTheBeginning)
        {
            if (download.isInProgress())
            {
                download.pause(false);
            }

            downloadStore.update(download);
            // Index 0 puts this download ahead of the creation-time order that load() set up.
            downloads.add(0, download);
        }
        else
        {
            // Confirmed before it is stored and appended, so updateState() counts it;
            // updateState() skips unconfirmed downloads.
            download.markReady();
            download.confirm(false);
            downloadStore.add(download);
            downloads.add(download);
        }

        download.eventsEnabled = true;
        // Only a download given with a browser view and still unconfirmed counts; the end branch
        // confirms first, so a restored download is never flagged.
        boolean wasDownloadedFromContextMenu = browserView != null && !download.confirmed;
        EventBus.post(new DownloadAddedEvent(download, addAtTheBeginning,
                wasDownloadedFromContextMenu, browserView));
    }

    /**
     * Tries registered handlers, then inline playback, then an external app; when all fail it
     * records the failure and shows a toast.
     */
    public boolean open(Download download, Context activity, boolean useThumb, boolean shouldChooseActivity)
    {
        MainThreadUtils.initialize();

        boolean handled = false;
        Iterator<ItemPredicate> i = openHandlers.iterator();

        while (i.hasNext())
        {
            if (i.next().test(download))
            {
                // A registered handler took over; nothing else is reported.
                return true;
            }
        }

        // Inline playback is used only when no chooser is asked for and useThumb is set; a chooser
        // request goes straight to the intent.
        if (!handled && !shouldChooseActivity && useThumb)
        {
            if (isVideo(download))
            {
                PlaybackHandle handle = AppUtils.createDownloadPlaybackHandle(activity, download);
                PlayerFragment.Handle playHandle = (PlayerFragment.Handle) handle;
                playHandle.mode = PlayerMode.STANDARD;
                // The listener forwards play time to this reporter, which posts it as a
                // DurationEvent on the event bus.
                PlayTimeReporter reporter = new PlayTimeReporter();
                PlayerController controller = playHandle.player.controller;
                controller.state.playTimeListener = new PlayTimeListener(playHandle, reporter);
                // Takes the start() result, so a player that fails to start falls through to the
                // intent below.
                handled = playHandle.start();
            }
            else if (isAudio(download))
            {
                // Audio is queued with DownloadManager as its play source and is counted as
                // handled without waiting for playback.
                MediaPlaybackManager.getInstance().play(new MediaPlaybackManager.QueueEntry(download, MediaPlaybackManager.PlaySource.DownloadManager), null);
                handled = true;
            }
        }

        if (!handled)
        {
            try
            {
                Intent intent = DownloadUtils.createOpenIntent(activity, download);
                // With shouldChooseActivity the intent is wrapped in a chooser titled with the
                // "open with" string.
                activity.startActivity(shouldChooseActivity ? Intent.createChooser(intent, activity.getString(R.string.downloads_ctx_menu_open_with)) : intent);
                handled = true;
            }
            catch (ActivityNotFoundException e)
            {
            }
        }

        // Recorded on failure as well as success, and both outcomes are posted.
        download.setOpened(handled);
        EventBus.post(new DownloadOpenedEvent(download, handled));

        if (!handled)
        {
            Toast.make(activity, activity.getResources().getText(R.string.download_open_failed), 2500).show(true);
        }

        return handled;
    }

    /**
     * A view over the live list: later changes show through it, and trying to change the list
     * through it throws UnsupportedOperationException.
     */
    public List<Download> getDownloads()
    {
        return Collections.unmodifiableList(downloads);
    }

    /**
     * A download not in the list is ignored; unlike delete(), the file is left in place.
     */
    public void remove(Download download)
    {
        if (downloads.contains(download))
        {
            download.cancel();

            downloads.remove(download);
            storage.removeItem(download);
            updateState();
            EventBus.post(new DownloadRemovedEvent(download));
        }
    }

    /**
     * Downloads the user paused are returned here together with ones whose status is FAILED.
     */
    public List<Download> getFailedDownloads()
    {
        List<Download> failedDownloads = new ArrayList<Download>();

        for (Download download : downloads)
        {
            if (download.isPausedByUser() || download.status == Download.Status.FAILED)
            {
                failedDownloads.add(download);
            }
        }

        return failedDownloads;
    }

    public boolean isVisible(Download download)
    {
        return storage.isQueued(download);
    }

    /**
     * Each call registers another EventHandler and starts the startup tasks again.
     */
    public void register()
    {
        EventBus.register(new EventHandler());
        startupTask.runStartupTasks();
    }

    public final void removeDuplicates(Download download)
    {
        String referer = download.getReferrer();
        // A null or empty referrer leaves the list untouched.
        if (TextUtils.isEmpty(referer)) return;

        Iterator<Download> iterator = downloads.iterator();

        while (iterator.hasNext())
        {
            Download other = iterator.next();
            // Only entries that canBeReplaced allows and that share the referrer are dropped, from
            // this list only.
            if (!DownloadUtils.canBeReplaced(other) || !referer.equals(other.getReferrer())) continue;
            iterator.remove();
        }
    }

    /**
     * Example: with confirmed downloads A running normally and B waiting for Wi-Fi, A gives NORMAL
     * and B then turns it into NORMAL_AND_WIFI_ONLY; finished or user-paused downloads that cannot
     * auto-resume add nothing.
     */
    public final void updateState()
    {
        ActiveDownloadType newActiveType = ActiveDownloadType.NONE;
        boolean isInProgress = false;

        for (Download download : downloads)
        {
            if (!download.confirmed) continue;

            boolean isDownloadWaiting = download.canAutoResume();
            boolean isDownloadInProgress = download.status == Download.Status.IN_PROGRESS;

            if (!isDownloadWaiting && !isDownloadInProgress) continue;

            isInProgress |= isDownloadInProgress;

            boolean isWifiOnly = download.waitingForWifi;

            if (newActiveType == ActiveDownloadType.NONE)
            {
                newActiveType = isWifiOnly ? ActiveDownloadType.WIFI_ONLY : ActiveDownloadType.NORMAL;
            }
            else if (newActiveType == ActiveDownloadType.NORMAL && isWifiOnly
                    || newActiveType == ActiveDownloadType.WIFI_ONLY && !isWifiOnly)
            {
                newActiveType = ActiveDownloadType.NORMAL_AND_WIFI_ONLY;
            }
        }

        // Written only on change; apply() saves in the background, and updateBoot() reads this
        // value on later starts.
        if (activeType != newActiveType)
        {
            activeType = newActiveType;
            AppServices.getPreferences(PrefCategory.GENERAL).edit().putInt("active_download_types", activeType.ordinal()).apply();
        }

        bootScheduler.setPaused(activeType.allowsWifiOnly() && AppServices.getDownloadPrefs().getState().isMetered());

        // The service runs while any download is in progress, or while something waits and Wi-Fi
        // is connected or connecting.
        boolean enableService = isInProgress || (newActiveType != ActiveDownloadType.NONE && AppServices.getDownloadPrefs().getState().isWifiConnectedOrConnecting());

        // The static flag keeps repeated calls from sending the same start or stop intent again;
        // stopping is also sent as a foreground-service start carrying the stop action.
        if (DownloadService.isRunning != enableService)
        {
            DownloadService.isRunning = enableService;

            if (enableService)
            {
                ContextCompat.startForegroundService(AppServices.appContext, new Intent(AppServices.appContext, DownloadService.class));
            }
            else
            {
                ContextCompat.startForegroundService(AppServices.appContext, new Intent(AppServices.appContext, DownloadService.class).setAction("ACTION_STOP_DEFERRED"));
            }
        }

        // The receiver stays enabled whenever at least one download is running or waiting.
        DownloadBroadcastReceiver.setEnabled(newActiveType != ActiveDownloadType.NONE);

        // A boot worker is scheduled only when downloads wait but none runs; in every other case
        // all work with the worker's tag is cancelled.
        if (newActiveType != ActiveDownloadType.NONE && !isInProgress)
        {
            DownloadBootWorker.schedule(newActiveType == ActiveDownloadType.WIFI_ONLY);
        }
        else
        {
            WorkManager.getInstance(AppServices.appContext).cancelAllWorkByTag("DownloadBootWorker");
        }

        // Held while the active type is not NONE; repeated acquire() calls are harmless because
        // the lock is not reference counted.
        if (wifiLock != null)
        {
            if (activeType == ActiveDownloadType.NONE)
            {
                wifiLock.release();
            }
            else
            {
                wifiLock.acquire();
            }
        }
    }

    /**
     * Restarts the download from zero: a listed download is cancelled and unlisted first, its
     * counters and byte counts are reset, and it is re-added at the front and passed to
     * startOrQueue with true.
     */
    public void resume(Download download)
    {
        if (downloads.contains(download))
        {
            download.cancel();
            removeFromList(download);
        }
        download.redownloadCounter++;
        download.totalBytes = -1L;
        download.receivedBytes = 0;
        download.pausedByUserCounter = 0;
        download.resumedByUserCounter = 0;
        download.pausedBySystemCounter = 0;
        download.resumedBySystemCounter = 0;

        download.cancelled = false;
        download.setStatus(Download.Status.PAUSED, null, null);
        download.setOpened(false);
        download.hasShownIncompleteMessage = false;

        addDownload(download, true, null);
        storage.startOrQueue(download, true);
    }

    /**
     * Called by EventHandler once both engines have reported their downloads loaded.
     */
    public final void load()
    {
        MainThreadUtils.initialize();

        loading = true;

        // DocumentsContract.isDocumentUri needs API level 19, which is KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Context context = AppServices.appContext;
            List<Download> downloadsToDelete = new ArrayList<Download>();

            // Drop downloads whose document URI is no longer accessible.
            for (Download download : downloads)
            {
                Uri file = download.request.getUri();

                // Both read and write permission are needed; losing either one makes delete() drop
                // the download and call delete() on its request.
                if (DocumentsContract.isDocumentUri(context, file) && context.checkCallingOrSelfUriPermission(file, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED)
                {
                    downloadsToDelete.add(download);
                }
            }

            // Deleted in a second pass because delete() removes from downloads, which would break
            // the loop above with a ConcurrentModificationException.
            for (Download download : downloadsToDelete)
            {
                delete(download);
            }
        }

        // Sorted before syncStorage() so the storage queue gets system-paused downloads in
        // creation order.
        Collections.sort(downloads, new StartTimeComparator());
        syncStorage();
        updateState();

        DownloadProgressTracker refresher = downloadsRefresher;
        // The started flag makes sure the refresher's handler is registered and its trackers
        // refreshed only once, even if load() runs again.
        if (!refresher.started)
        {
            refresher.started = true;
            EventBus.register(refresher.eventHandler);
            for (DownloadProgressTracker.ProgressTask entry : refresher.trackers.values())
            {
                entry.refreshIfActive();
            }
        }

        // Set before the queued runnables run, so a runnable that calls runWhenLoaded() runs at
        // once instead of being added to the list being iterated.
        loaded = true;

        for (Runnable runnable : pendingRunnables)
        {
            runnable.run();
        }

        pendingRunnables.clear();
        AppServices.getDownloadPrefs().addListener(networkListener);
    }

    /**
     * Same as remove(), but also calls delete() on the download's request.
     */
    public void delete(Download download)
    {
        if (downloads.contains(download))
        {
            download.cancel();
            download.request.delete();
            downloads.remove(download);
            storage.removeItem(download);
            updateState();
            EventBus.post(new DownloadRemovedEvent(download));
        }
    }

    public final void syncStorage()
    {
        // When the configured downloads location is not available, the default path is created and
        // saved as the new location, but only if mkdirs() reports success.
        DownloadRequest downloadsLocation = LeanplumManager.getSettingsManager().getDownloadsLocation();
        if (!FileCopier.isAvailableNode(downloadsLocation))
        {
            DownloadRequest defaultLocation = DownloadRequest.fromPath(LeanplumManager.getSettingsManager().getDefaultDownloadsPath());

            if (defaultLocation.mkdirs())
            {
                DownloadUtils.saveDownloadLocation(defaultLocation);
            }
        }

        List<Download> downloadsToSync = new ArrayList<Download>();

        for (Download download : downloads)
        {
            // Only confirmed downloads that the system paused go back to storage; ones the user
            // paused stay paused.
            if (download.confirmed && download.isPausedBySystem())
            {
                downloadsToSync.add(download);
            }
        }

        storage.start(downloadsToSync);
    }

    /**
     * Unlike remove() it does not cancel; resume() cancels before calling it.
     */
    public final void removeFromList(Download download)
    {
        downloads.remove(download);
        storage.removeItem(download);
        updateState();
        EventBus.post(new DownloadRemovedEvent(download));
    }

    public void update(Download download)
    {
        // Passes false, while resume() passes true for a fresh start.
        storage.startOrQueue(download, false);
    }

    public void moveFile(Download download)
    {
        DownloadRequest request = download.request;

        // Document-storage requests are skipped; every other request is cast to RawOperaFile and
        // handed to the media scan.
        if (request instanceof DocumentStorageFile) return;

        FileCopier.scanMediaFile(context, (RawOperaFile) request);
    }

    public static class PlayTimeReporter extends PlayTimeCallback
    {
        @Override
        public void onPlayTime(MediaTypeMap.MediaType mediaType, long time)
        {
            EventBus.post(new DurationEvent(mediaType, time));
        }

        public static class DurationEvent
        {
            public final MediaTypeMap.MediaType type;
            public final long duration;

            public DurationEvent(MediaTypeMap.MediaType type, long duration)
            {
                this.type = type;
                this.duration = duration;
            }
        }
    }

    /**
     * doInBackground picks a replacement location off the main thread, and onPostExecute saves it
     * on the main thread; null means keep the current setting.
     */
    public static class DefaultLocationTask extends AsyncTask<Void, Integer, DownloadRequest>
    {
        public final SettingsManager settings = LeanplumManager.getSettingsManager();

        @Override
        public DownloadRequest doInBackground(Void ... params)
        {
            DownloadRequest location = settings.getDownloadsLocation();

            if (!FileCopier.isAvailableNode(location))
            {
                DownloadRequest defaultLocation = DownloadRequest.fromPath(settings.getDefaultDownloadsPath());

                // When the unavailable location already is the default, null is returned and the
                // setting stays unchanged.
                if (!location.equals(defaultLocation))
                {
                    defaultLocation.mkdirs();
                    return defaultLocation;
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(DownloadRequest result)
        {
            if (result != null)
            {
                settings.setDownloadsLocation(result);
            }
        }
    }

    public static final class StartupTask implements Runnable
    {
        public void runStartupTasks()
        {
            // Run on the thread pool executor so it does not wait behind other AsyncTasks on the
            // serial executor.
            new DefaultLocationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            WebviewDownloadTracker tracker = WebviewDownloadTracker.instance;
            // The Webview download store loads asynchronously; its callback is given the tracker.
            tracker.store.loadAsync(new DownloadsLoadedCallback(tracker));
            SessionTracker.schedule(this, 16);
        }

        @Override
        public void run()
        {
            ObmlDownload.loadDownloads(AppServices.appContext);
        }
    }

    /**
     * Sorts ascending by creationTime; explicit comparison avoids the overflow that subtracting
     * the longs could cause, and equal times return 0, so Collections.sort keeps their order.
     */
    public static class StartTimeComparator implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            long leftTime = ((Download) lhs).creationTime;
            long rightTime = ((Download) rhs).creationTime;
            return leftTime == rightTime ? 0 : (leftTime > rightTime ? 1 : -1);
        }
    }

    public final class EventHandler
    {
        /**
         * Starts with both engines; each DownloadsLoadedEvent removes its engine, and load() runs
         * when the set is empty.
         */
        public final Set<Browser.Engine> engines = new HashSet<Browser.Engine>(2);

        public EventHandler()
        {
            engines.add(Browser.Engine.OBML);
            engines.add(Browser.Engine.Webview);
        }

        @Timed
        public void onStatus(DownloadStatusEvent event)
        {
            downloadStore.update(event.download);
            updateState();

            // Only confirmed downloads that reach COMPLETED go on to the media scan in moveFile().
            if (event.status == Download.Status.COMPLETED && event.download.confirmed)
            {
                moveFile(event.download);
            }
        }

        @Timed
        public void onPauseReasonChanged(DownloadPauseReasonChangedEvent event)
        {
            downloadStore.update(event.download);
        }

        @Timed
        public void onUpdate(DownloadUpdateEvent event)
        {
            // Other update types are ignored here.
            if (event.updateType == DownloadUpdateEvent.UpdateType.FILE_MOVED)
            {
                downloadStore.update(event.download);
                moveFile(event.download);
            }
        }

        @Timed
        public void onConfirmed(DownloadConfirmedEvent event)
        {
            downloadStore.update(event.download);
            // Confirming a download drops older replaceable downloads with the same referrer, then
            // recomputes state.
            removeDuplicates(event.download);
            updateState();
        }

        @Timed
        public void onWifiChanged(DownloadWifiChangedEvent event)
        {
            downloadStore.update(event.download);
            updateState();

            // Storage is asked about the download again only when it can resume by itself after
            // the Wi-Fi change.
            if (event.download.canAutoResume())
            {
                storage.canStart(event.download);
            }
        }

        @Timed
        public void onDownloadsLoaded(DownloadsLoadedEvent event)
        {
            engines.remove(event.engine);

            if (engines.isEmpty())
            {
                DownloadManager.this.load();
            }
        }
    }

    /**
     * Pauses running downloads that lose their network, and when something can resume on the new
     * network, pauses every running download and restarts system-paused ones through
     * syncStorage().
     */
    public final class NetworkListener implements DownloadPrefs.Listener
    {
        @Override
        public void onNetworkChanged(DownloadPrefs.NetworkStateEvent state)
        {
            boolean connected = state.isConnected();
            boolean wifi = state.isWifiConnectedOrConnecting();
            boolean hasAutoResumable = false;

            for (Download download : downloads)
            {
                if (download.isInProgress())
                {
                    // Example: moving from Wi-Fi to mobile data pauses only Wi-Fi-only downloads,
                    // while losing the connection pauses every running one.
                    if (!connected)
                    {
                        download.pause(false);
                    }
                    else if (!wifi && download.waitingForWifi)
                    {
                        download.pause(false);
                    }
                }

                if (connected && download.canAutoResume())
                {
                    // Example: on mobile data a waiting download counts only if it is not Wi-Fi
                    // only; on Wi-Fi any auto-resumable download counts.
                    if (wifi || !download.waitingForWifi)
                    {
                        hasAutoResumable = true;
                    }
                }
            }

            if (hasAutoResumable)
            {
                // Storage is stopped and running downloads are paused before syncStorage(), so it
                // restarts the confirmed, system-paused downloads from a stopped queue.
                storage.stop(false);

                for (Download download : downloads)
                {
                    if (download.isInProgress())
                    {
                        download.pause(false);
                    }
                }

                DownloadManager.this.syncStorage();
            }
        }
    }

    /** The module that, while active, lets the downloads list manage storage itself. */
    public static class Module {
        // A default nothing sets yet: the module stays inactive and storage warnings queue a manage sheet.
        public boolean active;

        public boolean isActive() {
            return active;
        }
    }
}

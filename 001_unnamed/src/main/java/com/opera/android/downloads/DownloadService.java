/*
 * onCreate enters the foreground with a notification built from the visible downloads and
 * registers the notifier. onDestroy unregisters the notifier's listeners and leaves the
 * foreground. An ACTION_STOP_DEFERRED start command stops the service.
 */
package com.opera.android.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AppServices;
import unnamed.ActiveDownloadsNotification;
import unnamed.EventBus;
import unnamed.ForegroundServiceHelper;

/**
 * Foreground service that shows the downloads notification.
 */
public class DownloadService extends Service {
    public static void cancelAll() {
        AppServices.getDownloadManager().bootScheduler.cancelAll();
    }

    /**
     * The helper is created here, before onCreate, so onDestroy can release it without a null
     * check.
     */
    public DownloadService() {
        foregroundHelper = new ForegroundServiceHelper("DownloadService", this);
    }

    public ActiveDownloadsNotification notifier;
    public ForegroundServiceHelper foregroundHelper;
    public static boolean isRunning;

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();

        notifier = new ActiveDownloadsNotification();
        // The first notification is built from the manager's currently visible downloads.
        foregroundHelper.startForeground(notifier.id,
                notifier.buildNotification(AppServices.getDownloadManager().getVisibleDownloads()));

        notifier.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // notifier is cleared after its two listeners are removed, so this cleanup runs at most
        // once.
        if (notifier != null) {
            EventBus.unregister(notifier.removalListener);
            AppServices.getDownloadManager().downloadsRefresher.removeListener(notifier.progressListener, "all_downloads");
            notifier = null;
        }

        foregroundHelper.release();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, hence the null check. Any other start returns
        // START_STICKY, so the system recreates the service if it is killed.
        if (intent != null && "ACTION_STOP_DEFERRED".equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }

        return START_STICKY;
    }
}

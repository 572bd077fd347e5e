/*
 * Runs offline-news downloading as a foreground service that mirrors download progress in one
 * notification. onStartCommand loads the notification strings, starts in the foreground with an
 * initial notification, then observes FeedLiveData progress from the ModelProvider. On every
 * change it reposts the notification under the same id, and it stops the service once the status
 * is SUCCESS or FAILURE. buildNotification reads the three string fields, so they must be set
 * before it is called.
 */
package com.opera.android.news.offline;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleService;

import com.opera.mini.nativc.R;

import java.util.EnumSet;

import unnamed.AppServices;
import unnamed.DownloadProgress;
import unnamed.FeedLiveData;
import unnamed.ForegroundServiceHelper;
import unnamed.ModelProvider;
import unnamed.NotificationBuilder;
import unnamed.NotificationChannels;

public final class OfflineNewsDownloadService extends LifecycleService {
    public static final String TAG = OfflineNewsDownloadService.class.getSimpleName();
    public static final String channelId = NotificationChannels.otherChannel.id;
    public ModelProvider bus;
    public String progressStatus;
    public String title;
    public String cancelText;
    /**
     * Its release in onDestroy pairs with the startForeground call made in onStartCommand.
     */
    public final ForegroundServiceHelper serviceHelper = new ForegroundServiceHelper(TAG, this);

    public OfflineNewsDownloadService() {
        bus = new ModelProvider(AppServices.getNewsFeedManager(), AppServices.getModelFactory());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        progressStatus = getResources().getString(R.string.offline_news_download_status_in_progress);
        title = getResources().getString(R.string.offline_news_fragment_title);
        cancelText = getResources().getString(R.string.cancel_button);
        boolean isForeground = true;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        Notification notification = buildNotification(0, isForeground);
        // The same id 1341 serves the foreground notification and every update, so each notify
        // replaces the shown notification rather than adding another.
        serviceHelper.startForeground(1341, notification);
        notificationManager.notify(1341, notification);
        // The service is the lifecycle owner, so the observer is tied to its lifecycle and stops
        // receiving updates once the service is destroyed.
        bus.get(FeedLiveData.class).getProgress().observe(this, feedInitData -> {
            if (feedInitData != null) {
                // progress is a fraction, and the cast truncates: 0.374 becomes 37. At 1.0
                // stillRunning turns false, and the notification is built without the cancel
                // action.
                int progress = (int) (feedInitData.progress * 100);
                boolean stillRunning = feedInitData.progress < 1.0f;
                Notification notificationUpdate = buildNotification(progress, stillRunning);
                NotificationManagerCompat managerUpdate = NotificationManagerCompat.from(this);
                managerUpdate.notify(1341, notificationUpdate);
                if (EnumSet.of(DownloadProgress.Status.FAILURE, DownloadProgress.Status.SUCCESS)
                        .contains(feedInitData.status)) {
                    stopSelf();
                }
            }
        });
        return START_STICKY;
    }

    public final Notification buildNotification(int progress, boolean isForeground) {
        NotificationBuilder notificationBuilder = new NotificationBuilder(this, channelId);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(progressStatus);
        notificationBuilder.notification.icon = R.drawable.push_icon;
        notificationBuilder.color = Color.WHITE;
        notificationBuilder.progressMax = 100;
        notificationBuilder.progress = progress;
        notificationBuilder.progressIndeterminate = false;
        Intent intent = OfflineRefreshCancelBroadcastReceiver.createIntent(this);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        // Without this action only the title, text and progress bar show; the action sends the
        // broadcast made by OfflineRefreshCancelBroadcastReceiver.createIntent.
        if (isForeground) {
            notificationBuilder.addAction(R.drawable.tabs_delete, cancelText, pendingIntent);
        }
        return notificationBuilder.build();
    }

    @Override
    public void onDestroy() {
        serviceHelper.release();
        super.onDestroy();
    }
}

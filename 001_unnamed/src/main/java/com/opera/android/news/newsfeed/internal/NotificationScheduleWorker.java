/*
 * Shows notifications from the local queue one per run, spaced at least four hours apart, using
 * unique one-time WorkManager work. scheduleNext works out how much of the interval is left since
 * the last show and enqueues a run that needs a network connection. doWork checks that
 * notifications may be shown, takes the head of the stored queue, passes it to the push
 * notification service and records the show time. It saves the rest of the queue and chains
 * another run while items remain. The "last_show_time" preference is the state shared between the
 * two paths: doWork writes it and scheduleNext reads it.
 */
package com.opera.android.news.newsfeed.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.opera.android.gcm.PushNotificationService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import androidx.work.Constraints;
import unnamed.ExcessiveJobsReporter;
import androidx.work.ExistingWorkPolicy;
import unnamed.FeedMode;
import unnamed.LeanplumManager;
import unnamed.ModeStore;
import androidx.work.NetworkType;
import unnamed.NewsFeedStore;
import unnamed.NewsfeedNotificationStore;
import androidx.work.OneTimeWorkRequest;
import unnamed.PrefCategory;
import unnamed.PushNotification;
import unnamed.ConnectivityChecker;
import androidx.work.WorkManager;

/**
 * Worker goal: show queued notifications one at a time, at most once per interval.
 */
public class NotificationScheduleWorker extends Worker {

    /**
     * Minimum spacing between two shown notifications.
     */
    public static final long INTERVAL_MS;
    static {
        INTERVAL_MS = TimeUnit.HOURS.toMillis(4);
    }
    /**
     * doWork writes "last_show_time" here, and scheduleNext reads it to compute the next delay.
     */
    public static final SharedPreferences prefs = AppServices.getPreferences(PrefCategory.NEWSFEED);
    /**
     * Store for the notification queue; doWork loads it whole and saves it back whole.
     */
    public final NewsfeedNotificationStore queue;

    public NotificationScheduleWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        queue = AppServices.getNewsRepository().getNotificationQueue();
    }

    /**
     * Public entry point. It uses KEEP, so calling it while a show is already pending leaves that
     * request unchanged.
     */
    public static void scheduleNext() {
        scheduleNext(ExistingWorkPolicy.KEEP);
    }

    private static void scheduleNext(ExistingWorkPolicy policy) {
        long now = System.currentTimeMillis();

        // -1 means no show time has ever been stored.
        long lastShowTime = prefs.getLong("last_show_time", -1);
        if (lastShowTime < 0) {
            // On first use the time is seeded from the "last_mini_upgrade_time" setting and
            // stored, so later calls skip this lookup. If that setting is below 1, the current
            // time is used and nothing is stored, so the first show waits a full interval.
            lastShowTime = LeanplumManager.getSettingsManager().getLongSetting("last_mini_upgrade_time");
            if (lastShowTime < 1) {
                lastShowTime = System.currentTimeMillis();
            } else {
                prefs.edit().putLong("last_show_time", lastShowTime).apply();
            }
        }

        long timeSinceLastShow = now - lastShowTime;
        // Delay left in the interval, never below 1 ms. For example, a show 1 h ago gives 4 h - 1
        // h = 3 h. A show 5 h ago gives -1 h, which is clamped to 1 ms, so the work runs as soon
        // as a network is available.
        long nextTimeToShow = Math.max(INTERVAL_MS - timeSinceLastShow, 1);

        final Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        final Constraints constraints = constraintsBuilder.build();

        final OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(NotificationScheduleWorker.class);
        requestBuilder.setInitialDelay(nextTimeToShow, TimeUnit.MILLISECONDS);
        requestBuilder.setConstraints(constraints);
        final OneTimeWorkRequest request = requestBuilder.build();

        ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);

        // KEEP leaves an already pending request in place, so repeated calls never push back or
        // duplicate the scheduled show. doWork appends instead, as KEEP would count the running
        // work and drop the next show.
        WorkManager.getInstance().beginUniqueWork(
                "NotificationScheduleWorker",
                policy,
                request
        ).enqueue();
    }

    @Override
    public Result doWork() {
        Context context = AppServices.appContext;
        // Shows happen only when the device is connected, news notifications are enabled, local
        // push is enabled and the news feed is the active source.
        boolean canShowNotifications = new ConnectivityChecker(context).isConnected() &&
                LeanplumManager.getSettingsManager().isNewsNotificationsEnabled() &&
                NewsFeedStore.isLocalPushEnabled() &&
                LeanplumManager.getNewsSourceTracker().getActiveSource() == FeedMode.NewsFeed;

        if (!canShowNotifications) {
            // Failure ends this run without touching the queue or rescheduling, so the next show
            // needs another call to scheduleNext.
            return Result.failure();
        }

        List<PushNotification> queueList = queue.loadItems();
        if (queueList.isEmpty()) {
            return Result.success();
        }

        // Only the head item is shown per run; the remaining items wait for later runs.
        PushNotification notification = queueList.remove(0);
        new PushNotificationService(AppServices.appContext)
                .handleReceived(AppServices.appContext, notification);

        long now = System.currentTimeMillis();
        // This timestamp becomes the starting point for the next delay that scheduleNext computes.
        prefs.edit().putLong("last_show_time", now).apply();
        queue.saveItems(queueList);

        // When the queue is empty the chain stops until scheduleNext is called again, for example
        // after a new poll.
        if (!queueList.isEmpty()) {
            scheduleNext(ExistingWorkPolicy.APPEND);
        }
        return Result.success();
    }
}

/*
 * Polls the news backend through a chain of unique one-time WorkManager requests. It either
 * delivers pushes right away or fills the local notification queue that NotificationScheduleWorker
 * drains. scheduleNextPoll enqueues a request that needs a network connection and charging. The
 * delay is four hours (moved to 06:00 if it would land earlier) when native push is enabled,
 * otherwise one day. doWork follows exactly one path: retry without a provider, skip, hand off to
 * the schedule worker, or fetch. A fetch blocks on a latch until its callback has run. Each
 * callback posts a PollFinishedEvent with the outcome, and the chain continues with APPEND while
 * notifications can still be shown.
 */
package com.opera.android.news.newsfeed.internal;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.opera.android.gcm.PushNotificationService;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.BaseNewsProvider;
import unnamed.ConnectivityChecker;
import androidx.work.Constraints;
import unnamed.ExcessiveJobsReporter;
import androidx.work.ExistingWorkPolicy;
import unnamed.EventBus;
import unnamed.FeedMode;
import unnamed.LatchCallback;
import unnamed.LeanplumManager;
import unnamed.ModeStore;
import androidx.work.NetworkType;
import unnamed.NewsFeedStore;
import unnamed.NewsRepository;
import unnamed.NewsfeedNotificationStore;
import androidx.work.OneTimeWorkRequest;
import unnamed.PollResult;
import unnamed.OnResultCallback;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

/**
 * Worker goal:
 *
 * 1. During daytime (native push enabled) polls for pushes and shows them right away.
 *
 * 2. Otherwise, with local push enabled, polls a list of notifications into the local queue.
 */

public class NotificationsRequestWorker extends Worker {

    /**
     * Poll spacing when native push is enabled.
     */
    public static final long INTERVAL_MS;
    /**
     * Poll spacing when native push is disabled.
     */
    public static final long DAY_MS;
    static {
        INTERVAL_MS = TimeUnit.HOURS.toMillis(4);
        DAY_MS = TimeUnit.DAYS.toMillis(1);
    }
    public final NewsfeedNotificationStore queue;
    /**
     * Serves both kinds of fetch. When it is null, doWork returns retry.
     */
    public BaseNewsProvider poller;

    public NotificationsRequestWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        NewsRepository repository = AppServices.getNewsRepository();
        queue = repository.getNotificationQueue();
        poller = repository.getBaseNewsProvider();
    }

    /**
     * True from 06:00 until midnight, and only when native push is enabled.
     */
    public static boolean isDaytime() {
        if (!NewsFeedStore.isNativePushEnabled()) {
            return false;
        }

        Calendar now = Calendar.getInstance();
        long currentHour = now.get(Calendar.HOUR_OF_DAY);
        return currentHour >= 6 && currentHour < 24;
    }

    /**
     * Gate used both before polling and before rescheduling. It requires a connection,
     * notifications enabled, either daytime or local push, and the news feed as the active source.
     */
    public static boolean canShowNotifications() {
        return new ConnectivityChecker(AppServices.appContext).isConnected() &&
                LeanplumManager.getSettingsManager().isNewsNotificationsEnabled() &&
                (isDaytime() || NewsFeedStore.isLocalPushEnabled()) &&
                LeanplumManager.getNewsSourceTracker().getActiveSource() == FeedMode.NewsFeed;
    }


    /**
     * KEEP leaves an already pending poll in place, so repeated calls do not postpone it.
     */
    public static void scheduleNextPoll() {
        scheduleNextPoll(ExistingWorkPolicy.KEEP);
    }

    private static void scheduleNextPoll(ExistingWorkPolicy policy) {
        final Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        // Polls also wait until the device is charging.
        constraintsBuilder.setRequiresCharging(true);
        final Constraints constraints = constraintsBuilder.build();
        long interval;

        // Only the native push flag decides the branch here; the hour is handled by adjusting the
        // target time below.
        final boolean isDaytime = NewsFeedStore.isNativePushEnabled();
        if (isDaytime) {
            interval = INTERVAL_MS;
            Calendar nextPollDate = Calendar.getInstance();
            // The target is now plus four hours; the int cast holds, since 14,400,000 ms fits in
            // an int. For example, at 03:00 the target is 07:00 and is kept. At 00:30 the target
            // is 04:30; hour 4 is before 6, so it moves to 06:30 the same day with the minutes
            // kept.
            nextPollDate.add(Calendar.MILLISECOND, (int) interval);

            long currentHour = nextPollDate.get(Calendar.HOUR_OF_DAY);
            if (currentHour < 6) {
                nextPollDate.set(Calendar.HOUR_OF_DAY, 6);
            } else if (currentHour > 24) {
                nextPollDate.add(Calendar.DAY_OF_YEAR, 1);
                nextPollDate.set(Calendar.HOUR_OF_DAY, 6);
            }
            // Converts the adjusted target back into a delay from now.
            interval = nextPollDate.getTimeInMillis() - System.currentTimeMillis();

        } else {
            interval = DAY_MS;
        }

        WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(NotificationsRequestWorker.class);
        builder.setConstraints(constraints);
        // The cast works because the builder was created as a OneTimeWorkRequest.Builder.
        OneTimeWorkRequest.Builder requestBuilder = (OneTimeWorkRequest.Builder) builder;
        requestBuilder.setInitialDelay(interval, TimeUnit.MILLISECONDS);
        OneTimeWorkRequest request = requestBuilder.build();

        ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);

        WorkManager.getInstance().beginUniqueWork(
                "NotificationsRequestWorker",
                policy,
                request
        ).enqueue();
    }

    @Override
    public Result doWork() {
        Result result;
        if (poller == null) {
            // Retry leaves WorkManager to rerun this work, so the reschedule below is skipped.
            result = Result.retry();
        } else if (!canShowNotifications()) {
            // The gate below also fails in this case, so the poll chain stops here until
            // scheduleNextPoll is called again.
            result = Result.success();
        } else if (!queue.loadPending().isEmpty()) {
            // pending notifications exist, skip polling
            result = Result.success();
        } else if (NewsFeedStore.isLocalPushEnabled() && !queue.loadItems().isEmpty()) {
            // we have something to show
            NotificationScheduleWorker.scheduleNext();
            result = Result.success();
        } else {
            try {
                // Daytime takes priority, so pushes are delivered directly even when local push is
                // also enabled.
                if (isDaytime()) {
                    CountDownLatch latch = new CountDownLatch(1);
                    poller.fetchPersonality(new LatchCallback<>(latch, new PushPollCallback()));
                    // Blocks this worker thread with no timeout, so doWork does not return before
                    // the latch is counted down.
                    latch.await();
                } else if (NewsFeedStore.isLocalPushEnabled()){
                    CountDownLatch latch = new CountDownLatch(1);
                    poller.fetchNotifications(new LatchCallback<>(latch, new ListPollCallback()));
                    latch.await();
                }
            } catch (InterruptedException ignore) {
            }
            // An interrupted wait is still reported as success and reaches the reschedule below.
            result = Result.success();
        }

        // The gate is checked again because settings or connectivity may have changed during the
        // fetch. APPEND is used because this work is still running under the same unique name.
        if (!(result instanceof Result.Retry) && canShowNotifications()) {
            scheduleNextPoll(ExistingWorkPolicy.APPEND);
        }

        return result;
    }

    /**
     * Reads pushes and immediately submits them
     */
    public static class PushPollCallback implements OnResultCallback {

        @Override
        public void onResult(Object result) {
            PollResult pollResult;
            // The unchecked cast expects the provider's Result type. Null or not-ok gives ERROR,
            // and ok with no payload gives EMPTY.
            BaseNewsProvider.Result response = (BaseNewsProvider.Result) result;
            if (response == null || !response.ok) {
                pollResult = PollResult.ERROR;
            } else if (response.payload == null) {
                pollResult = PollResult.EMPTY;
            } else {
                pollResult = PollResult.SUCCESS;
                // The setting is checked again at delivery; when it is off, the poll still reports
                // SUCCESS but nothing is dispatched.
                if (LeanplumManager.getSettingsManager().isNewsNotificationsEnabled()) {
                    Context context = AppServices.appContext;
                    PushNotificationService.dispatchIntent(context,
                            PushNotificationService.createNewPushIntent(
                                    context, response.payload
                    ));
                }
            }
            // Posted for every outcome, including errors.
            EventBus.post(new PollFinishedEvent(pollResult));
        }
    }

    /**
     * Adds polled notifications to the queue and schedules showing them.
     */
    public class ListPollCallback implements OnResultCallback {

        /**
         * This callback is an inner class so it can reach the enclosing worker's queue. A null
         * list counts as ERROR and an empty list as EMPTY.
         */
        @Override
        public void onResult(Object result) {
            PollResult pollResult;
            List list = (List) result;
            if (list == null) {
                pollResult = PollResult.ERROR;
            } else if (!list.isEmpty()) {
                pollResult = PollResult.SUCCESS;
                NewsfeedNotificationStore q = queue;
                // New items are appended after the stored ones, so earlier unshown notifications
                // stay ahead in order.
                List resultList = q.loadItems();
                resultList.addAll(list);
                q.saveItems(resultList);
                // Starts the show chain; its KEEP policy leaves an already pending show untouched.
                NotificationScheduleWorker.scheduleNext();
            } else {
                pollResult = PollResult.EMPTY;
            }
            EventBus.post(new PollFinishedEvent(pollResult));
        }
    }

    /**
     * Carries one poll outcome to EventBus subscribers.
     */
    public static class PollFinishedEvent {
        public final PollResult result;

        public PollFinishedEvent(PollResult result) {
            this.result = result;
        }
    }
}

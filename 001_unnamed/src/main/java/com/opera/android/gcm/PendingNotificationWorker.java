/*
 * Runs as a WorkManager periodic job under the unique name "PendingNotificationWorker" and hands a
 * process-pending intent to PushNotificationService at each run. schedulePendingWork enqueues the
 * request and cancelPendingWork removes it by that same name, so the two strings must stay
 * identical.
 */
package com.opera.android.gcm;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.ExcessiveJobsReporter;

public class PendingNotificationWorker extends Worker {

    public static final long REPEAT_INTERVAL_MS = TimeUnit.MINUTES.toMillis(30L);

    public PendingNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void cancelPendingWork() {
        WorkManager.getInstance(AppServices.appContext).cancelUniqueWork("PendingNotificationWorker");
    }

    public static void schedulePendingWork() {
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(
                PendingNotificationWorker.class, REPEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
        PeriodicWorkRequest request = builder.build();
        ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);
        // KEEP leaves an already enqueued request with this name untouched, so repeated calls do
        // not restart the interval; getResult returns the operation's future without waiting on
        // it.
        WorkManager.getInstance(AppServices.appContext).enqueueUniquePeriodicWork("PendingNotificationWorker", ExistingPeriodicWorkPolicy.KEEP, request).getResult();
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Only queues the work and reports success at once; the actual processing happens later in
        // PushNotificationService.onHandleWork.
        PushNotificationService.dispatchIntent(getApplicationContext(), PushNotificationService.createProcessPendingIntent(getApplicationContext()));
        return ListenableWorker.Result.success();
    }
}

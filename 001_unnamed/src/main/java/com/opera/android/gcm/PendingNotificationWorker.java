package com.opera.android.gcm;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.ExcessiveJobsReporter;
import unnamed.ki;
import unnamed.oi;
import unnamed.ti;

public class PendingNotificationWorker extends Worker {

    public static final long REPEAT_INTERVAL_MS = TimeUnit.MINUTES.toMillis(30L);

    public PendingNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void cancelPendingWork() {
        // Cancels the unique work by the same name used when scheduling, so both names must stay
        // identical.
        ti.a().a("PendingNotificationWorker");
    }

    /**
     * Enqueues a unique periodic job every 30 minutes; KEEP leaves an already scheduled job in
     * place, so calling this repeatedly does not reset the period.
     */
    public static void schedulePendingWork() {
        oi.a builder = new oi.a(
                PendingNotificationWorker.class);
        builder.a(REPEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
        oi request = builder.a();
        ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);
        ti.a().a("PendingNotificationWorker", ki.KEEP, request).a();
    }

    @Override
    public ListenableWorker.a l() {
        PushNotificationService.dispatchIntent(a(), PushNotificationService.createProcessPendingIntent(a()));
        return ListenableWorker.a.a();
    }
}

/*
 * Schedules and runs a background job that calls DownloadManager.updateBoot once a network meeting
 * the chosen constraint is available. schedule builds the constraint, calls ExcessiveJobsReporter,
 * then enqueues one request under a fixed unique name. doWork hands updateBoot to the main thread
 * and then returns success whatever the update did.
 */
package com.opera.android.downloads;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.AppServices;
import unnamed.ExcessiveJobsReporter;
import unnamed.MainThreadUtils;

public class DownloadBootWorker extends Worker
{
    public DownloadBootWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    /**
     * Schedules a one-time boot update; Wi-Fi-only downloads wait for an unmetered network, others
     * for any connected one.
     */
    public static void schedule(boolean wifiOnly)
    {
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(
                wifiOnly ? NetworkType.UNMETERED : NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DownloadBootWorker.class);
        requestBuilder.setConstraints(constraints);
        OneTimeWorkRequest work =
                requestBuilder.build();
        ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);
        // Because the unique name is paired with REPLACE, a new schedule call replaces any
        // still-pending request of this name, so repeated calls do not pile up jobs.
        WorkManager.getInstance(AppServices.appContext).beginUniqueWork("DownloadBootWorker", ExistingWorkPolicy.REPLACE,
                work).enqueue();
    }

    @Override
    public ListenableWorker.Result doWork()
    {
        // The update is posted to the main thread rather than run on the worker's own thread.
        MainThreadUtils.runOnMainThreadAndWait(DownloadManager::updateBoot);
        return ListenableWorker.Result.success();
    }
}

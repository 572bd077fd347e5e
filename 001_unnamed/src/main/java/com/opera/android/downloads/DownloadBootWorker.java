package com.opera.android.downloads;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.AppServices;
import unnamed.Constraints;
import unnamed.ExcessiveJobsReporter;
import unnamed.ExistingWorkPolicy;
import unnamed.MainThreadUtils;
import unnamed.NetworkType;
import unnamed.OneTimeWorkRequest;
import unnamed.WorkManager;
import unnamed.WorkRequest;

public class DownloadBootWorker extends Worker
{
    public DownloadBootWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    /**
     * Schedules a one-time boot update; per-download requests allow any connected network, others
     * wait for an unmetered one.
     */
    public static void schedule(boolean isPerDownload)
    {
        // Any connected network when requested, otherwise only an unmetered one
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.mRequiredNetworkType =
                isPerDownload ? NetworkType.CONNECTED : NetworkType.UNMETERED;
        Constraints constraints = new Constraints(constraintsBuilder);
        WorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DownloadBootWorker.class);
        requestBuilder.mWorkSpec.constraints = constraints;
        OneTimeWorkRequest work =
                (OneTimeWorkRequest) ((OneTimeWorkRequest.Builder) requestBuilder).build();
        ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);
        // REPLACE means a new request cancels any pending one, so only the latest network
        // constraint applies.
        WorkManager.getInstance().beginUniqueWork("DownloadBootWorker", ExistingWorkPolicy.REPLACE,
                work).enqueue();
    }

    @Override
    public ListenableWorker.Result doWork()
    {
        // Blocks this worker thread until updateBoot has finished on the main thread, so success
        // is reported only after it ran.
        MainThreadUtils.runOnMainThreadAndWait(DownloadManager::updateBoot);
        return ListenableWorker.Result.success();
    }
}

/*
 * Runs OSPUploader.upload as WorkManager background work and asks for a retry until OSPUploader
 * reports it is finished.
 */
package com.opera.android.analytics;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.ExcessiveJobsReporter;
import unnamed.OSPUploader;

public class OSPUploaderWorker extends Worker {
  public static final long RETRY_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(5);

  public OSPUploaderWorker(Context context, WorkerParameters params) {
    super(context, params);
  }

  /**
   * Each call first notifies OSPUploader and the jobs reporter, then enqueues under the unique
   * name OSPUploaderWorker with REPLACE, so a still-pending request is cancelled and at most one
   * stays queued.
   */
  public static void scheduleUpload() {
    OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(OSPUploaderWorker.class);
    // Exponential backoff from 5000 ms: WorkManager waits about 5 s, 10 s, 20 s and so on between
    // retries.
    builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, RETRY_DELAY_MILLIS, TimeUnit.MILLISECONDS);
    final OneTimeWorkRequest req = builder.build();
    OSPUploader.onUploadScheduled();
    ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);
    WorkManager.getInstance(AppServices.appContext).beginUniqueWork("OSPUploaderWorker",
            ExistingWorkPolicy.REPLACE,
            req)
            .enqueue();
  }

  @Override
  public ListenableWorker.Result doWork() {
    OSPUploader.upload();
    if(OSPUploader.isFinished()){
      return Result.success();
    } else {
        return Result.retry();
    }
  }

}

package com.opera.android.analytics;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.ExcessiveJobsReporter;
import unnamed.OSPUploader;
import unnamed.ei;
import unnamed.ki;
import unnamed.oi;
import unnamed.ti;
import unnamed.ui;
import unnamed.uk;

public class OSPUploaderWorker extends Worker {
  /**
   * Five seconds is the initial backoff; with the exponential policy, each retry waits longer.
   */
  public static final long RETRY_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(5);

  public OSPUploaderWorker(Context context, WorkerParameters params) {
    super(context, params);
  }

  public static void scheduleUpload() {
    ui.a builder = new oi.a(OSPUploaderWorker.class);
    ei policy = ei.EXPONENTIAL;
    long delay = RETRY_DELAY_MILLIS;
    TimeUnit unit = TimeUnit.MILLISECONDS;
    builder.a = true;
    uk spec = builder.c;
    spec.l = policy;
    spec.a(unit.toMillis(delay));
    final oi req = (oi) ((oi.a) builder).a();
    OSPUploader.onUploadScheduled();
    // The unique name "OSPUploaderWorker" with REPLACE keeps at most one queued upload; a new
    // schedule replaces the pending one.
    ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);
    ti.a().a("OSPUploaderWorker",
            ki.REPLACE,
            req)
            .a();
  }

  @Override
  public ListenableWorker.Result doWork() {
    OSPUploader.upload();
    if(OSPUploader.isFinished()){
      return Result.a();
    } else {
        final Result.b result = new Result.b();
        return result;
    }
  }

}

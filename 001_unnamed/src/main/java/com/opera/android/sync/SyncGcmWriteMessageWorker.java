/*
 * Background WorkManager job that reads the "invalidation" string from its input data and hands
 * it, with the application context, to PushTokenManager.refreshToken.
 */
package com.opera.android.sync;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.AppServices;
import unnamed.PushTokenManager;

public class SyncGcmWriteMessageWorker extends Worker {
    public SyncGcmWriteMessageWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Data dd = getInputData();
        String invalidation = dd.getString("invalidation");
        PushTokenManager.refreshToken(AppServices.appContext, invalidation);

        // Success is returned whenever refreshToken returns without throwing, so WorkManager
        // schedules no retry for this run.
        return ListenableWorker.Result.success();
    }
}

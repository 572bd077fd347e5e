package com.opera.android.prompt;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.AppUtils2;

/**
 * Runs after the one-time update check and schedules the periodic one in its place.
 */
public class UpdateCheckPeriodicSpawner extends Worker {

    public UpdateCheckPeriodicSpawner(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        AppUtils2.scheduleUpdateCheck(false);
        return Result.success();
    }
}

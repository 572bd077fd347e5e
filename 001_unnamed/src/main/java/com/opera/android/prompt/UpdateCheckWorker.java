package com.opera.android.prompt;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.SelfUpdateChecker;
import unnamed.UpdateCheckManager;

/**
 * Fetches the update config and, when it has changed, the update prompt.
 */
public class UpdateCheckWorker extends Worker {

    public UpdateCheckWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SelfUpdateChecker.checkAndFetchPrompt(context, new UpdateCheckManager(context).stateStore);
        return Result.success();
    }
}

package com.opera.android.prompt;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.SelfUpdateChecker;
import unnamed.UpdateCheckManager;
import unnamed.UpdateConfig;
import unnamed.UpdatePromptManager;

/**
 * Fetches the update config and, when it has changed, the update prompt; when the config offers a
 * build while updates are on, its package is downloaded next.
 */
public class UpdateCheckWorker extends Worker {

    public UpdateCheckWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        UpdatePromptManager prompts = new UpdateCheckManager(context).stateStore;
        SelfUpdateChecker.checkAndFetchPrompt(context, prompts);
        UpdateConfig config = prompts.getUpdateInfo();
        if (SelfUpdateChecker.isUpdateEnabled(config) && config.buildInfo != null) {
            WorkManager.getInstance(context).enqueueUniqueWork("ApkDownloadWorker", ExistingWorkPolicy.KEEP,
                    new OneTimeWorkRequest.Builder(ApkDownloadWorker.class).build());
        }
        return Result.success();
    }
}

package com.opera.android.news.newsfeed.internal;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.AppServices;
import unnamed.IntentUtils;
import unnamed.MainThreadUtils;
import unnamed.PushTokenTracker;

/**
 * Worker goal: send the stored token and push events to the news server once the network is up,
 * then drop the events that were sent.
 */
public class NewsPushUploadWorker extends Worker {

    public NewsPushUploadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * KEEP leaves a pending upload in place; it reads the events when it runs, so newer events go
     * with it.
     */
    public static void schedule() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NewsPushUploadWorker.class)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(AppServices.appContext).beginUniqueWork(
                "NewsPushUploadWorker",
                ExistingWorkPolicy.KEEP,
                request
        ).enqueue();
    }

    @Override
    public Result doWork() {
        // Events stored after this time stay queued for the next upload.
        final long readTime = System.currentTimeMillis();
        final String tokenEvents = PushTokenTracker.getUnsentTokenEvents();
        final String pushEvents = PushTokenTracker.getUnsentPushEvents();
        try {
            if (!TextUtils.isEmpty(tokenEvents)) {
                PushTokenTracker.sendEventsToServer(nextMessageId(), tokenEvents);
            }
            if (!TextUtils.isEmpty(pushEvents)) {
                PushTokenTracker.sendEventsToServer(nextMessageId(), pushEvents);
            }
        } catch (IllegalArgumentException e) {
            return Result.failure();
        }
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(tokenEvents)) {
                    PushTokenTracker.addTokenEvent(tokenEvents, readTime);
                }
                if (!TextUtils.isEmpty(pushEvents)) {
                    PushTokenTracker.addPushEvent(pushEvents, readTime);
                }
            }
        });
        return Result.success();
    }

    /**
     * The server takes only non-negative int message ids.
     */
    public static String nextMessageId() {
        return String.valueOf(IntentUtils.nextRandomInt() & Integer.MAX_VALUE);
    }
}

package com.opera.android.notifications.favoritebar;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.FavoritesBarNotifier;
import unnamed.MainThreadUtils;

/**
 * The periodic job of the favorites bar notification: redraws the bar on the main thread.
 */
public class FavoritesBarRefreshWorker extends Worker {

    public FavoritesBarRefreshWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        MainThreadUtils.post(() -> FavoritesBarNotifier.refreshNotification(context));
        return ListenableWorker.Result.success();
    }
}

/*
 * Background WorkManager job that runs an offline-news download unless the feed manager's
 * auto-download check says to skip it. createWork first sets up process-wide state, then chains
 * the check and the download on the IO scheduler into one Single of the work result.
 */
package com.opera.android.news.offline.auto_download;

import android.content.Context;

import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import unnamed.AppServices;
import unnamed.FeatureFlags;
import unnamed.MainThreadUtils;
import unnamed.NewsFeedManager;
import unnamed.TurboManager;

public class OfflineNewsDownloadWorker extends RxWorker {

    public OfflineNewsDownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Single<Result> createWork() {
        NewsFeedManager feedManager = AppServices.getNewsFeedManager();
        MainThreadUtils.initialize();
        // The flag is set before loading, so later runs in the same process skip this setup.
        if (!FeatureFlags.initialized) {
            FeatureFlags.initialized = true;
            TurboManager.getProxy();
            FeatureFlags.load();
        }
        return feedManager.getAutoDownloadCheck().subscribeOn(Schedulers.io())
                .flatMap(check -> {
                    if (check.shouldSkip()) {
                        return Single.just(Result.success());
                    } else {
                        // Downloaded items are ignored: completion yields success, and any error
                        // yields failure, so WorkManager does not retry the work.
                        return feedManager
                                .download(getInputData())
                                .ignoreElement()
                                .toSingle(Result::success)
                                .onErrorReturnItem(Result.failure());
                    }
                });
    }

    @Override
    public Scheduler getBackgroundScheduler() {
        return Schedulers.from(getBackgroundExecutor());
    }
}

package com.opera.android.news.offline.auto_download;

import android.content.Context;

import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import unnamed.AppServices;
import unnamed.FeatureFlags;
import unnamed.MainThreadUtils;
import unnamed.NewsFeedManager;
import unnamed.Observable2;
import unnamed.Scheduler;
import unnamed.SchedulerFactory;
import unnamed.TurboManager;
import unnamed.WorkerSchedulers;

/**
 * Background job that downloads offline news unless the auto-download check says to skip.
 */
public class OfflineNewsDownloadWorker extends RxWorker {

    public OfflineNewsDownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Observable2<Result> l() {
        NewsFeedManager feedManager = AppServices.getNewsFeedManager();
        // A worker can run with no activity started, so main-thread helpers and feature flags are
        // set up here first.
        MainThreadUtils.initialize();
        // The flag is set before loading, so later workers skip this block; the check and set are
        // not atomic.
        if (!FeatureFlags.initialized) {
            FeatureFlags.initialized = true;
            TurboManager.getProxy();
            FeatureFlags.load();
        }
        return feedManager.getAutoDownloadCheck().subscribeOn(SchedulerFactory.background())
                .flatMap(check -> {
                    if (check.shouldSkip()) {
                        // Skipping still reports success, so the job is not retried.
                        return Observable2.just(Result.a());
                    } else {
                        return feedManager
                                .download(a())
                                .ignoreElement()
                                .toSingle(Result::a)
                                .onErrorReturnItem(new Result.a_2());
                    }
                });
    }

    @Override
    public Scheduler m() {
        return WorkerSchedulers.get();
    }
}

package com.opera.android.prompt;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import unnamed.AppServices;
import unnamed.AppUtils2;
import unnamed.DownloadCallback;
import unnamed.EventBus;
import unnamed.PackageDownloader;
import unnamed.PrefCategory;
import unnamed.UpdateConfig;
import unnamed.UpdateInfoCache;
import unnamed.UpdateStatus;

/**
 * Downloads the new package of a self-update: the build that the saved update config offers, into
 * the package file, unless that file already holds it or the installed app is as new.
 */
public class ApkDownloadWorker extends Worker {

    /** How the package download went, as the event to report. */
    public static class DownloadStatus {
        public SelfUpdateEvent event;
    }

    public ApkDownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        UpdateConfig config = new UpdateInfoCache(AppServices.getPreferences(PrefCategory.UPDATE_INFO)).get();
        File file = AppUtils2.getPackageFile(context);
        UpdateStatus status = AppUtils2.verifyUpdatePackage(context, config, file);
        if (config.buildInfo == null || status == UpdateStatus.NOT_INSTALLED
                || status == UpdateStatus.UP_TO_DATE || status == UpdateStatus.LOCAL_UPDATE_EXIST) {
            return Result.success();
        }
        DownloadStatus downloadStatus = new DownloadStatus();
        PackageDownloader.DownloadResult result = new PackageDownloader(config.buildInfo, config.versionCode,
                AppServices.getPreferences(PrefCategory.UPDATE_INFO), file, new DownloadCallback(downloadStatus))
                .downloader.execute();
        if (downloadStatus.event != null) {
            EventBus.post(downloadStatus.event);
        }
        return result == PackageDownloader.DownloadResult.SUCCESS ? Result.success() : Result.failure();
    }
}

/*
 * Receives broadcasts from download notifications and turns each action into work on the shared
 * download manager from AppServices. onReceive first looks for a notifier target extra. When it
 * finds one with a readable reason, it posts a stats event and handles the download-anyway and
 * show-downloads actions. A separate chain of action checks then handles open, pause, resume,
 * notification-deleted and storage-warning actions. openDownload and startDownloadsActivity are
 * reused by that chain, and buildShowDownloadsAction turns a show-downloads intent into a router
 * action that picks a downloads screen mode.
 */
package com.opera.android.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.opera.android.ShowDownloadsOperation;

import java.util.Collections;
import java.util.List;

import unnamed.AppServices;
import unnamed.Download;
import unnamed.DownloadException;
import unnamed.DownloadNotificationManager;
import unnamed.DownloadRequest;
import unnamed.DownloadResumeTask;
import unnamed.DownloadUtils;
import unnamed.EventBus;
import unnamed.FeatureFlags;
import unnamed.IntentRouter;
import unnamed.IntentUtils;
import unnamed.StorageWarningSource;
import unnamed.TriStateFlag;
import unnamed.UnsafeDownloadsResumeTask;

/**
 * Handles the actions sent from download notifications.
 */
public class DownloadNotifierReceiver extends BroadcastReceiver {

    /**
     * Reads the download request from the intent's data URI. Returns null when the intent has no
     * data, and otherwise whatever DownloadRequest.fromUri gives back.
     */
    public static DownloadRequest getDownloadId(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) return null;
        return DownloadRequest.fromUri(uri);
    }

    /**
     * Opens the download named by the intent, and does nothing when the intent carries no request.
     * If the manager has no matching download, a PlaceholderDownload built from the request and
     * the intent's MIME type takes its place. When the flag is true, video and audio downloads go
     * to the downloads screen with this same intent instead of being opened. Everything else goes
     * to the manager's open call.
     */
    public static void openDownload(Context ctx, Intent intent, boolean fallbackToListInsteadOfAnotherApp) {
        DownloadRequest id = getDownloadId(intent);
        if (id != null) {
            Download dl = AppServices.getDownloadManager().findDownload(id, 0);
            if (dl == null) {
                dl = new PlaceholderDownload(id, intent.getType());
            }
            if (fallbackToListInsteadOfAnotherApp
                    && (DownloadManager.isVideo(dl) || DownloadManager.isAudio(dl))) {
                startDownloadsActivity(intent);
            } else {
                AppServices.getDownloadManager().open(dl, ctx, true, false);
            }
        }
    }

    /**
     * Changes the given intent in place by tagging its origin as DOWNLOAD, then starts it from the
     * application context. FLAG_ACTIVITY_NEW_TASK is needed because that context is not an
     * Activity.
     */
    public static void startDownloadsActivity(Intent intent) {
        IntentUtils.setOriginExtra(intent, IntentUtils.IntentOrigin.DOWNLOAD);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppServices.appContext.startActivity(intent);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Intents without an action are ignored, which also keeps the later switch on the action
        // string from throwing on null.
        String action = intent.getAction();
        if (action == null) return;

        NotifierTarget target = null;
        // Targets are checked in declaration order, so when both extras are present WIFI is
        // picked.
        for (NotifierTarget t : NotifierTarget.values()) {
            if (intent.hasExtra(t.extraName)) {
                target = t;
                break;
            }
        }

        if (target != null) {
            String targetArg = target.extraName;
            TriStateFlag reason = null;
            try {
                // The extra is read with -1 as its default. If fromInt rejects the value, the
                // exception is dropped, reason stays null and the whole target block is skipped.
                reason = TriStateFlag.fromInt(intent.getIntExtra(targetArg, -1));
            } catch (IllegalArgumentException e) {} // no recognized reason in the extra
            if (reason != null) {
                EventBus.post(new DownloadsPausedNotificationStatsEvent(target, reason));
                // The action cannot be null here because that case returned above. SHOW_DOWNLOADS
                // and SHOW_UI are only handled in this switch, and only when a target extra with a
                // valid reason came along.
                switch (intent.getAction()) {
                    case "com.opera.android.action.DOWNLOAD_ANYWAY": {
                        switch (target) {
                            case WIFI: {
                                // Flags are loaded first, then the resume task is queued to run
                                // once the manager has loaded, and the paused notification is
                                // updated with false.
                                FeatureFlags.ensureLoaded();
                                DownloadManager dm = AppServices.getDownloadManager();
                                dm.runWhenLoaded(new DownloadResumeTask(dm));
                                DownloadNotificationManager.updatePausedNotification(AppServices.appContext, false);
                                break;
                            }
                            case UNSAFE: {
                                FeatureFlags.ensureLoaded();
                                DownloadManager dm = AppServices.getDownloadManager();
                                dm.runWhenLoaded(new UnsafeDownloadsResumeTask(dm));
                                // Besides queuing the unsafe resume task, this cancels what the
                                // boot scheduler holds for the UNSAFE notification category.
                                dm.bootScheduler.cancelCategory(DownloadNotificationManager.NotificationCategory.UNSAFE);
                                break;
                            }
                        }
                        break;
                    }

                    case "com.opera.android.action.SHOW_DOWNLOADS":
                    case "com.opera.android.action.SHOW_UI": {
                        startDownloadsActivity(intent);
                        break;
                    }
                }
            }
        }

        // This chain runs for every intent, whether or not the target block above did anything;
        // DOWNLOAD_ANYWAY and SHOW_UI have no branch here.
        if (TextUtils.equals(action, "com.opera.android.action.DOWNLOAD_NOTIFICATION_DELETED")) {
            // A missing group extra yields -1, which is passed on unchanged.
            int groupId = intent.getIntExtra("group", -1);
            AppServices.getDownloadManager().bootScheduler.cancelCategoryAt(groupId);
        } else if (TextUtils.equals(action, "com.opera.android.action.OPEN_DOWNLOAD")) {
            // Passing true sends media downloads to the downloads screen rather than opening them.
            openDownload(ctx, intent, true);
        } else if (TextUtils.equals(action, "com.opera.android.action.PAUSE_ACTIVE_DOWNLOADS")) {
            AppServices.getDownloadManager().storage.cancelAll();

        } else if (TextUtils.equals(action, "com.opera.android.action.PAUSE_DOWNLOAD")) {
            DownloadRequest downloadId = getDownloadId(intent);
            if (downloadId != null) {
                // Requests that match no download are skipped silently.
                Download download = AppServices.getDownloadManager().findDownload(downloadId, 0);
                if (download != null) {
                    download.pause(true);
                }
            }
        } else if (TextUtils.equals(action, "com.opera.android.action.RESUME_DOWNLOAD")) {
            DownloadRequest downloadId = getDownloadId(intent);
            if (downloadId != null) {
                Download download = AppServices.getDownloadManager().findDownload(downloadId, 0);
                if (download != null) {
                    DownloadException.ErrorType error = download.getFailureCause();
                    // When the recorded failure is an SSL error, the download is marked as allowed
                    // unsafe before it resumes. Other failures, or no failure, resume directly.
                    if (error != null &&
                            error.sslError) {
                        download.allowUnsafe();
                    }
                    download.resume(true);
                }
            }
        } else if (TextUtils.equals(action, "com.opera.android.action.RESUME_FAILED_DOWNLOADS")) {
            // The extra holds request strings. A null array does nothing, and each entry that
            // fromString cannot parse or that matches no download is skipped on its own.
            String[] ids = intent.getStringArrayExtra("to-resume");
            if (ids != null) {
                for (String id : ids) {
                    DownloadRequest request = DownloadRequest.fromString(id);
                    if (request != null) {
                        Download dl = AppServices.getDownloadManager().findDownload(request, 0);
                        if (dl != null) {
                            DownloadException.ErrorType f = dl.getFailureCause();
                            // A download that failed with an SSL error is allowed as unsafe
                            // before it is resumed.
                            boolean unsafe = f != null && f.sslError;
                            if (unsafe) {
                                dl.allowUnsafe();
                            }
                            dl.resume(true);
                        }
                    }
                }
            }
        } else if (TextUtils.equals(action, "com.opera.android.action.STORAGE_WARNING_NOTIFICATION_MANAGE")) {
            // collapse the notification shade before showing our UI
            ctx.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // When space is low, the user goes to the downloads list in delete mode. Otherwise a
            // storage warning event is posted and the storage settings screen opens, but only if
            // DownloadUtils returns an intent for it.
            if (AppServices.getDownloadManager().broadcastForwarder.isLowSpace()) {
                Intent i = new Intent();
                i.setAction("com.opera.android.action.SHOW_DOWNLOADS");
                i.putExtra("com.opera.android.extra.SHOW_DOWNLOADS_DELETE_MODE", true);
                startDownloadsActivity(i);
            } else {
                EventBus.post(StorageWarningEvent.ofSource(StorageWarningSource.THREE));
                Intent manageIntent = DownloadUtils.createStorageSettingsIntent();
                if (manageIntent != null) {
                    ctx.startActivity(manageIntent);
                }
            }
        } else if (TextUtils.equals(action, "com.opera.android.action.STORAGE_WARNING_NOTIFICATION_DELETED")) {
            // Dismissing the storage warning notification only informs the boot scheduler.
            AppServices.getDownloadManager().bootScheduler.onWarningDismissed();
        }
    }

    /**
     * Picks the downloads screen mode from the intent extras, checking the storage warning flag
     * before delete mode. An intent with both extras therefore gets EXPAND_STORAGE_WARNING and
     * posts a storage warning event. The download lookup runs even when getDownloadId returned
     * null.
     */
    public static IntentRouter.Action buildShowDownloadsAction(Intent intent) {
        ShowDownloadsOperation.Mode mode;
        if (intent.getBooleanExtra("com.opera.android.extra.SHOW_DOWNLOADS_FROM_STORAGE_WARNING_NOTIFICATION", false)) {
            EventBus.post(StorageWarningEvent.ofSource(StorageWarningSource.ONE));
            mode = ShowDownloadsOperation.Mode.EXPAND_STORAGE_WARNING;
        } else if (intent.getBooleanExtra("com.opera.android.extra.SHOW_DOWNLOADS_DELETE_MODE", false)) {
            mode = ShowDownloadsOperation.Mode.SHOW_DELETE_MODE;
        } else {
            mode = ShowDownloadsOperation.Mode.SELECT_DOWNLOAD;
        }
        DownloadRequest downloadId = DownloadNotifierReceiver.getDownloadId(intent);
        Download download = AppServices.getDownloadManager().findDownload(downloadId);
        return new IntentRouter.ActionList(new ShowDownloadsOperation(download, mode));
    }

    /**
     * Notification click targets, each tied to the intent extra that carries its reason value.
     */
    public enum NotifierTarget {
        WIFI("com.opera.android.extra.DOWNLOAD_PAUSED_NOTIFICATION_CLICK_TARGET"),
        UNSAFE("com.opera.android.extra.DOWNLOAD_UNSAFE_NOTIFICATION_CLICK_TARGET");

        public final String extraName;

        NotifierTarget(String extraName) {
            this.extraName = extraName;
        }
    }

    /**
     * Substitute used by openDownload when the manager has no matching download. It holds only the
     * request and MIME type; its hooks do nothing and its getters return null or empty lists.
     */
    public static final class PlaceholderDownload extends Download {
        public PlaceholderDownload(DownloadRequest id, String mime) {
            super(true, null, null, id, mime, null);
        }

        @Override public void onStart() {}
        @Override public void onPause() {}
        @Override public void onRemove() {}
        @Override public void onResumeRequested() { /* nothing */ }
        @Override public void onFileChanged(DownloadRequest old, DownloadRequest new_) { /* nothing */ }

        @Override public String getDescription() { return null; }
        @Override public String getSavePath() { return null; }
        @Override public List<String> getAlternateUrls() {
            return Collections.emptyList();
        }
        @Override public List<String> getHeaderNames() {
            return Collections.emptyList();
        }
        @Override public List<String> getHeaders(String name) {
            return Collections.emptyList();
        }
        @Override public void onPathChanged() {}
    }
}

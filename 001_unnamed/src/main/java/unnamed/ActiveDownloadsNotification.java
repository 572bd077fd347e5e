/*
 * Keeps one ongoing downloads notification up to date with the number of active downloads, their
 * combined progress and a pause-all button. The constructor marks the notification ongoing and not
 * auto-cancelling. It also makes sure the shared progress tracker has an accept-everything tracker
 * under "all_downloads". register() must run before any updates arrive: it subscribes the progress
 * listener to that key and the removal listener to the event bus. Each progress callback stores
 * the reported total, then passes the manager's current download list to update. pendingDownloads
 * is the only state shared between the two listeners.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Pair;

import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadNotifierReceiver;
import com.opera.android.downloads.DownloadRemovedEvent;
import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActiveDownloadsNotification extends NotificationSlot {
    public final Set<Download> pendingDownloads = new HashSet<>();
    public final ProgressListener progressListener = new ProgressListener();
    public final RemovalListener removalListener = new RemovalListener();
    public long lastTotal;

    public ActiveDownloadsNotification() {
        super(NotificationChannels.downloadsActiveChannel, R.id.download_service_notification, android.R.drawable.stat_sys_download);
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        DownloadProgressTracker progressTracker = AppServices.getDownloadManager().downloadsRefresher;
        // The tracker is registered only if missing, so creating several notifications does not
        // replace it; the key must match the one register() subscribes under.
        if (!progressTracker.trackers.containsKey("all_downloads")) {
            progressTracker.registerTracker("all_downloads", new AlwaysAcceptFilter());
        }
    }

    public void register() {
        DownloadManager downloadManager = AppServices.getDownloadManager();
        downloadManager.downloadsRefresher.addListener(progressListener, "all_downloads");
        EventBus.register(this.removalListener);
    }

    @Override
    public void updateViews(List<Download> downloads) {
        Intent intent = new Intent(context, DownloadNotifierReceiver.class);
        intent.setAction("com.opera.android.action.PAUSE_ACTIVE_DOWNLOADS");
        // Request code 0 and no flags, so every update asks for the same broadcast PendingIntent
        // for the pause action.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        addAction(R.string.download_pause_all_button, contentIntent);
        int downloadsCount = downloads.size();
        String text = context.getResources().getQuantityString(R.plurals.downloads_notification_active, downloadsCount, downloadsCount);

        collapsedViews.setTextViewText(com.leanplum.fcm.R.id.text, text);
        expandedViews.setTextViewText(com.leanplum.fcm.R.id.text, text);

        // The set only grows here; a download leaving the list stays counted in the progress until
        // a DownloadRemovedEvent drops it.
        pendingDownloads.addAll(downloads);

        // Holds the total from the most recent onProgress call, or 0 before the first one.
        long totalSize = lastTotal;
        Pair<Double, Long> downloadsProgress = DownloadUtils.getDownloadsProgress(pendingDownloads);
        double progress = downloadsProgress.first;
        long totalProgress = downloadsProgress.second;
        // A negative progress selects a size string instead of a percentage; for 0.429 the int
        // cast truncates 42.9 to 42.
        String contentText = progress < 0 ? DownloadUtils.formatSize(context, totalProgress) :
                context.getResources().getString(R.string.download_percentage, (int) (progress * 100));
        CharSequence summaryText = DownloadUtils.getTimeLeftText(context, totalSize);
        updateProgressViews(collapsedViews, progress, contentText, summaryText);
        updateProgressViews(expandedViews, progress, contentText, summaryText);
    }

    public class ProgressListener implements DownloadProgressTracker.Listener {
        @Override
        public void onProgress(long downloaded, long total, boolean realtime) {
            // Stored before update so updateViews reads this total.
            lastTotal = total;
            update(AppServices.getDownloadManager().getDownloads());
        }

        @Override
        public boolean isRealtime() {
            // Returning false reports this listener as non-realtime to the tracker.
            return false;
        }

        @Override
        public void onIdle() {
        }
    }

    public class RemovalListener {
        @Timed
        public void onDownloadRemoved(DownloadRemovedEvent event) {
            // Removal events are the only path that shrinks pendingDownloads.
            pendingDownloads.remove(event.download);
        }
    }

}

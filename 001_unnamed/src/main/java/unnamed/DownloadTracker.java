/*
 * Keeps the notification tied to each Download and updates it as EventBus download events arrive.
 * The constructor registers an inner handler. Confirmed, removed, status and update events all run
 * updateNotification, which may dismiss the notification and drop it from the map. The removedIds
 * set is cleared when downloads are shown and loses entries when a download is opened or removed.
 */
package unnamed;

import com.opera.android.ShowDownloadsOperation;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadOpenedEvent;
import com.opera.android.downloads.DownloadRemovedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.DownloadUpdateEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DownloadTracker {

    /**
     * Keys are Download objects, so lookups depend on Download's equals and hashCode.
     */
    public final Map<Download, DownloadNotification.NotificationRef> notifications = new HashMap<>();
    public final Set<Download> removedIds = new HashSet<>();

    public DownloadTracker() {
        // Events are received from construction onward. The shown code has no matching unregister.
        EventBus.register(new DownloadEventHandler());
    }

    public final class DownloadEventHandler {

        @Subscribe
        public void onShowDownloads(ShowDownloadsOperation event) {
            removedIds.clear();
        }

        @Subscribe
        public void onDownloadConfirmed(DownloadConfirmedEvent event) {
            // Each of these events goes through the same status-based update.
            updateNotification(DownloadTracker.this, event.download);
        }

        @Subscribe
        public void onDownloadOpened(DownloadOpenedEvent event) {
            removedIds.remove(event.download);
        }

        @Subscribe
        public void onDownloadRemoved(DownloadRemovedEvent event) {
            updateNotification(DownloadTracker.this, event.download);
            // The notification is updated before the id is removed from removedIds.
            removedIds.remove(event.download);
        }

        @Subscribe
        public void onDownloadStatus(DownloadStatusEvent event) {
            updateNotification(DownloadTracker.this, event.download);
        }

        @Subscribe
        public void onDownloadUpdate(DownloadUpdateEvent event) {
            updateNotification(DownloadTracker.this, event.download);
        }

    }

    /**
     * Does nothing for a download without a stored notification. For status ordinals 2 and 3 it
     * dismisses the notification and removes the map entry; other statuses leave it in place.
     */
    public static void updateNotification(DownloadTracker tracker, Download download) {
        DownloadNotification.NotificationRef notification = tracker.notifications.get(download);
        if (notification != null) {
            switch (download.status.ordinal()) {
                case 2:
                    ((DownloadNotification.NotificationHolder) notification).dismiss();
                    // Ordinal 2 also changes the first Docking state to Disappearing, but only if
                    // the reference still yields a notification.
                    DownloadNotification n = ((DownloadNotification.NotificationHolder) notification).notificationRef.get();
                    if (n != null) {
                        int state = n.states.indexOf(DownloadNotification.NotificationState.Docking);
                        if (state >= 0) {
                            n.states.set(state, DownloadNotification.NotificationState.Disappearing);
                        }
                    }
                    tracker.notifications.remove(download);
                    break;
                case 3:
                    ((DownloadNotification.NotificationHolder) notification).dismiss();
                    tracker.notifications.remove(download);
                    break;
                default:
                    break;
            }
        }
    }

}

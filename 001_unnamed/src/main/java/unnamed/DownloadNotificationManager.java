/*
 * Keeps system notifications in step with download state. Download events from the event bus are
 * batched by PendingUpdateTask and passed to updateCategories, which sorts each confirmed download
 * into a finished, failed, expired or unsafe group. It then shows, refreshes or cancels one
 * grouped notification per group. itemsByCategory and notifications are the shared state:
 * updateCategories keeps each download in at most one list and drops a group's slot once its list
 * empties. Apart from these groups, a paused-downloads notification (tag "download_notification",
 * id 1) follows setPaused and a settings flag, and a storage warning (id 2) follows storage level
 * changes and is remembered in preferences; the constructor wires up both event sources.
 */
package unnamed;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.graphics.ColorUtils;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadNotifierReceiver;
import com.opera.android.downloads.DownloadQueuedEvent;
import com.opera.android.downloads.DownloadRemovedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.DownloadUpdateEvent;
import com.opera.android.downloads.StorageWarningEvent;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DownloadNotificationManager {
    /**
     * One second, the minimum spacing between batched runs of updateCategories.
     */
    public static final long NOTIFY_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(1);

    public final Context context;
    public final NotificationManager notificationManager;
    /**
     * Holds one list per category, each created in the constructor, so get never returns null
     * here; membership is tested with contains and remove, so it relies on Download equality.
     */
    public final Map<NotificationCategory, List<Download>> itemsByCategory;
    /**
     * Grouped notification currently posted per category; a missing key means nothing is shown for
     * that category and the next update creates a fresh slot.
     */
    public final Map<NotificationCategory, NotificationSlot> notifications = new HashMap<>();
    public final StorageWarningListener storageListener = new StorageWarningListener();
    public final PendingUpdateTask updateTask = new PendingUpdateTask();
    /**
     * Stays null until the first setPaused call; onSettingChanged reads null as unknown and hides
     * the paused notification.
     */
    public Boolean paused;

    /**
     * Runs on the main handler; pendingItems collects downloads between posts and scheduled keeps
     * at most one post outstanding. lastRunMillis starts at 0, so the first enqueue is posted with
     * no delay.
     */
    public class PendingUpdateTask implements Runnable {
        public final List<Download> pendingItems = new ArrayList<>();
        public boolean scheduled;
        public long lastRunMillis;

        public PendingUpdateTask() {}

        /**
         * Removes any posted run and drops queued items, so the next enqueue schedules a fresh
         * run.
         */
        public void cancel() {
            MainThreadUtils.mainHandler.removeCallbacks(this);
            scheduled = false;
            pendingItems.clear();
        }

        /**
         * Batches download events so notifications update at most about once per
         * NOTIFY_DELAY_MILLIS. Example: if the last run was 300 ms ago the run is posted 700 ms
         * out, and if it was over a second ago the delay is clamped to 0. Downloads not confirmed yet
         * are dropped here and never reach updateCategories.
         */
        public void enqueue(Download item) {
            if (!item.confirmed) {
                return;
            }
            pendingItems.add(item);
            if (scheduled) {
                return;
            }
            scheduled = true;
            long now = System.currentTimeMillis();
            MainThreadUtils.postDelayed(
                    this, (int) Math.max(0, NOTIFY_DELAY_MILLIS - (now - lastRunMillis)));
        }

        @Override
        public void run() {
            // Recorded before the update, so the next enqueue measures its spacing from the start
            // of this run.
            lastRunMillis = System.currentTimeMillis();
            // The same download can appear several times in the batch; after the first pass its
            // later occurrences find it already in the new category and are skipped.
            DownloadNotificationManager.this.updateCategories(pendingItems);
            // Cleared only after the update, so an enqueue made during updateCategories adds to
            // this batch without posting again, and the clear below then drops it.
            scheduled = false;
            pendingItems.clear();
        }
    }

    /**
     * Every handler forwards the event's download into the batch; unconfirmed ones are filtered
     * out in enqueue.
     */
    public final class DownloadEventSubscriber {
        public DownloadEventSubscriber() {}

        @Subscribe
        public void onDownloadConfirmed(DownloadConfirmedEvent event) {
            // A download that is already complete when confirmed has its file moved before it
            // joins the notification batch.
            if (event.download.status == Download.Status.COMPLETED) {
                AppServices.getDownloadManager().moveFile(event.download);
            }
            updateTask.enqueue(event.download);
        }

        @Subscribe
        public void onDownloadQueued(DownloadQueuedEvent event) {
            updateTask.enqueue(event.download);
        }

        @Subscribe
        public void onDownloadRemoved(DownloadRemovedEvent event) {
            updateTask.enqueue(event.download);
        }

        @Subscribe
        public void onDownloadStatus(DownloadStatusEvent event) {
            // Status events for cancelled downloads are ignored, but other events still enqueue
            // them, and updateCategories then gives them no category so they leave their group.
            if (event.download.cancelled) {
                return;
            }
            updateTask.enqueue(event.download);
        }

        @Subscribe
        public void onDownloadUpdate(DownloadUpdateEvent event) {
            updateTask.enqueue(event.download);
        }

        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            // When the setting is on and the paused state is known, the notification follows that
            // state; otherwise it is hidden.
            if (event.key.equals("downloads_notify_paused")) {
                if (LeanplumManager.getSettingsManager().getIntSetting("downloads_notify_paused") != 0) {
                    if (paused != null) {
                        showPausedNotification(context, notificationManager, paused);
                        return;
                    }
                }
                showPausedNotification(context, notificationManager, false);
            }
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means repeat calls reuse one PendingIntent and
     * replace its extras, so the newest extras win.
     */
    public static PendingIntent createShowDownloadsIntent(Context context, Bundle extras) {
        Intent intent = IntentUtils.createOriginIntent(context, IntentUtils.IntentOrigin.DOWNLOAD);
        intent.setAction("com.opera.android.action.SHOW_DOWNLOADS");
        if (extras != null) {
            intent.putExtras(extras);
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast to the notifier receiver carrying the click target value; FLAG_ONE_SHOT lets it
     * fire only once.
     */
    public static PendingIntent createClickIntent(
            Context context, String action, TriStateFlag clickTarget) {
        Intent intent = new Intent(context, DownloadNotifierReceiver.class);
        intent.setAction(action);
        intent.putExtra(
                "com.opera.android.extra.DOWNLOAD_UNSAFE_NOTIFICATION_CLICK_TARGET", clickTarget.value);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * The category ordinal is both the request code and the "group" extra, so each category gets
     * its own delete PendingIntent and the receiver can tell which one was dismissed; for example
     * UNSAFE sends 3.
     */
    public static PendingIntent createDeleteIntent(NotificationCategory category) {
        Context context = AppServices.appContext;
        Intent intent = new Intent(context, DownloadNotifierReceiver.class);
        intent.setAction("com.opera.android.action.DOWNLOAD_NOTIFICATION_DELETED");
        intent.putExtra("group", category.ordinal());
        return PendingIntent.getBroadcast(
                context, category.ordinal(), intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Fills title and description and tints the icon background through setColorFilter with the
     * warning background colour.
     */
    public static RemoteViews createNotificationViews(Context context, int layoutId,
            CharSequence title, CharSequence description) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setTextViewText(com.leanplum.fcm.R.id.title, title);
        views.setTextViewText(R.id.description, description);
        views.setInt(R.id.icon_background, "setColorFilter",
                ContextCompat.getColor(context, R.color.storage_warning_notification_background));
        return views;
    }

    public static void showPausedNotification(
            Context context, NotificationManager notificationManager, boolean paused) {
        // true posts the notification, false cancels the same tag and id pair.
        if (paused) {
            // Create show downloads pending intent
            Intent showUiIntent = new Intent(context, DownloadNotifierReceiver.class);
            showUiIntent.setAction("com.opera.android.action.SHOW_DOWNLOADS");
            showUiIntent.putExtra("com.opera.android.extra.DOWNLOAD_PAUSED_NOTIFICATION_CLICK_TARGET",
                    TriStateFlag.ZERO.value);
            // All three broadcasts use the same receiver, so their different actions are what keep
            // the PendingIntents apart. The resume one uses request code 1 so it stays separate
            // from the other download-anyway action.
            PendingIntent showUiPendingIntent =
                    PendingIntent.getBroadcast(context, 0, showUiIntent, 0);
            // Create resume downloads pending intent
            Intent resumeDownloadsIntent = new Intent(context, DownloadNotifierReceiver.class);
            resumeDownloadsIntent.setAction("com.opera.android.action.DOWNLOAD_ANYWAY");
            resumeDownloadsIntent.putExtra(
                    "com.opera.android.extra.DOWNLOAD_PAUSED_NOTIFICATION_CLICK_TARGET",
                    TriStateFlag.ONE.value);
            PendingIntent resumeDownloadsPendingIntent = PendingIntent.getBroadcast(
                    context, 1, resumeDownloadsIntent, PendingIntent.FLAG_ONE_SHOT);
            // Create settings pending intent
            Intent settingsIntent = new Intent(context, DownloadNotifierReceiver.class);
            settingsIntent.setAction("com.opera.android.action.SHOW_UI");
            settingsIntent.putExtra(
                    "com.opera.android.extra.SHOW_UI_ID", 17);
            settingsIntent.putExtra(
                    "com.opera.android.extra.DOWNLOAD_PAUSED_NOTIFICATION_CLICK_TARGET",
                    TriStateFlag.TWO.value);
            PendingIntent settingsPendingIntent =
                    PendingIntent.getBroadcast(context, 0, settingsIntent, 0);

            // Show paused notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context, NotificationChannels.downloadsActiveChannel.id);
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            builder.setContentTitle(context.getString(R.string.download_notif_paused_title));
            builder.setContentText(context.getString(R.string.download_notif_paused_msg));
            builder.setContentIntent(showUiPendingIntent);
            builder.addAction(0, context.getString(R.string.download_button), resumeDownloadsPendingIntent);
            builder.addAction(0, context.getString(R.string.menu_settings), settingsPendingIntent);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.download_notif_paused_title)));
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.download_notif_paused_msg)));
            // Reposting while it is already shown updates it without sounding or vibrating again.
            builder.setOnlyAlertOnce(true);
            // Id 1 under this tag is the paused notification; the storage warning uses id 2 under
            // the same tag.
            notificationManager.notify("download_notification", 1, builder.build());
        } else {
            notificationManager.cancel("download_notification", 1);
        }
    }

    /**
     * Acts only while the setting is on, and unlike setPaused it neither records the state nor
     * hides the notification when the setting is off.
     */
    public static void updatePausedNotification(Context context, boolean paused) {
        if (LeanplumManager.getSettingsManager().getIntSetting("downloads_notify_paused") != 0) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            showPausedNotification(context, notificationManager, paused);
        }
    }

    /**
     * The ordinals serve as request codes, as the "group" extra and as positions in
     * cancelCategoryAt, so reordering the constants changes those values.
     */
    public enum NotificationCategory {
        FINISHED, FAILED, EXPIRED, UNSAFE;

        /**
         * Maps each category to its notification subclass.
         */
        public static DownloadNotification createNotification(NotificationCategory category) {
            switch (category) {
                case FINISHED:
                    return new FinishedNotification();
                case FAILED:
                    return new FailedNotification();
                case EXPIRED:
                    return new ExpiredNotification();
                case UNSAFE:
                    return new UnsafeNotification();
            }
            return null;
        }
    }

    /**
     * Shows, hides or suppresses the storage warning as the monitored level changes, using two
     * preference flags to remember dismissal and whether it was already announced.
     */
    public class StorageWarningListener implements StorageMonitor.LevelListener {
        public StorageWarningListener() {}

        @Override
        public void onLevelChanged(StorageMonitor.StorageLevel level) {
            SharedPreferences prefs = AppServices.getPreferences(PrefCategory.DOWNLOADS);
            // Back to GOOD clears both flags, so the next drop in storage shows the warning again
            // even if the user dismissed it before.
            if (level == StorageMonitor.StorageLevel.GOOD) {
                prefs.edit()
                        .remove("warning_notification_deleted")
                        .remove("warning_notification_showing")
                        .apply();
                notificationManager.cancel("download_notification", 2);
                return;
            }

            // Once dismissed through onWarningDismissed, the warning stays hidden until the level
            // returns to GOOD.
            if (prefs.getBoolean("warning_notification_deleted", false)) {
                return;
            }
            // Posted on every non-GOOD change, so moving between low levels replaces id 2 with the
            // matching text.
            notificationManager.notify("download_notification", 2, buildStorageWarning(level));
            // The event fires only on the first showing within a low-storage period; later level
            // changes just refresh the notification.
            if (!prefs.getBoolean("warning_notification_showing", false)) {
                BuilderUtil.putBoolPref(prefs, "warning_notification_showing", true);
                EventBus.post(StorageWarningEvent.ofSource(StorageWarningSource.ZERO));
            }
        }
    }

    public DownloadNotificationManager(Context context, DownloadManager downloadManager) {
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        itemsByCategory = new HashMap<>(NotificationCategory.values().length);
        for (NotificationCategory category : NotificationCategory.values()) {
            itemsByCategory.put(category, new ArrayList<>());
        }
        // Registering here means events flow as soon as the instance exists; nothing unregisters
        // the subscriber.
        EventBus.register(new DownloadEventSubscriber());
        downloadManager.broadcastForwarder.addLevelListener(storageListener, false);
    }

    /**
     * LOW selects one pair of title and description strings; every other non-GOOD level gets the
     * other pair.
     */
    public final Notification buildStorageWarning(StorageMonitor.StorageLevel level) {
        String title;
        String description;

        if (level == StorageMonitor.StorageLevel.LOW) {
            title = context.getString(R.string.download_low_storage_3);
            description = context.getString(R.string.download_notif_low_storage_1);
        } else {
            title = context.getString(R.string.download_low_storage_4);
            description = context.getString(R.string.download_notif_low_storage_2);
        }

        NotificationBuilder builder =
                new NotificationBuilder(context, NotificationChannels.warningsChannel.id);

        // Small and expanded layouts share title and text; only the expanded one gets the manage
        // action below.
        RemoteViews smallContent = createNotificationViews(
                context, R.layout.low_storage_notification_small, title, description);
        RemoteViews bigContent = createNotificationViews(
                context, R.layout.low_storage_notification_expanded, title, description);

        Intent manageIntent = new Intent("com.opera.android.action.STORAGE_WARNING_NOTIFICATION_MANAGE")
                .setClass(context, DownloadNotifierReceiver.class);
        if (manageIntent != null) {
            bigContent.setViewVisibility(R.id.divider, View.VISIBLE);
            bigContent.setViewVisibility(R.id.action, View.VISIBLE);
            bigContent.setOnClickPendingIntent(R.id.action,
                    PendingIntent.getBroadcast(context, 0, manageIntent, 0));
        }

        Bundle extras = new Bundle();
        // The flag tells the show-downloads screen that it was opened from the storage warning.
        extras.putBoolean("com.opera.android.extra.SHOW_DOWNLOADS_FROM_STORAGE_WARNING_NOTIFICATION", true);
        builder.contentView = smallContent;
        builder.bigContentView = bigContent;
        builder.notification.icon = android.R.drawable.stat_sys_download_done;
        builder.contentIntent = createShowDownloadsIntent(context, extras);
        builder.notification.when = System.currentTimeMillis();
        builder.priority = 2;
        // Dismissing the warning sends this broadcast to the notifier receiver, whose action names
        // the warning's deletion.
        builder.notification.deleteIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, DownloadNotifierReceiver.class)
                        .setAction("com.opera.android.action.STORAGE_WARNING_NOTIFICATION_DELETED"),
                PendingIntent.FLAG_ONE_SHOT);
        return builder.build();
    }

    public void cancelUnsafe() {
        // Cancels only the unsafe group and forgets its downloads.
        cancelCategory(NotificationCategory.UNSAFE);
    }

    /**
     * position is a category ordinal, the same value createDeleteIntent stores as "group"; for
     * example 1 cancels FAILED. A value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public void cancelCategoryAt(int position) {
        cancelCategory(NotificationCategory.values()[position]);
    }

    /**
     * The list is cleared even when no notification is posted, so the group's downloads count as
     * new the next time they arrive and a fresh slot is built.
     */
    public final void cancelCategory(NotificationCategory category) {
        List<Download> items = itemsByCategory.get(category);
        items.clear();
        NotificationSlot notification = notifications.remove(category);
        if (notification == null) {
            return;
        }
        // Cancels by the slot's id alone, without a tag.
        notificationManager.cancel(notification.id);
    }

    /**
     * Works in two phases: first each download moves between lists, recording every category it
     * left or entered, then each affected category is refreshed once, however many downloads
     * moved.
     */
    public final void updateCategories(List<Download> items) {
        Set<NotificationCategory> affectedCategories = new HashSet<>();
        for (Download item : items) {
            // Finds the download's current group by scanning the lists in ordinal order, stopping
            // at the first match.
            NotificationCategory oldCategory = null;
            for (NotificationCategory category : NotificationCategory.values()) {
                List<Download> categoryItems = itemsByCategory.get(category);
                if (categoryItems.contains(item)) {
                    oldCategory = category;
                    break;
                }
            }

            boolean isUnsafe;
            NotificationCategory newCategory = null;
            // Cancelled downloads, and any status other than COMPLETED or FAILED, get no category,
            // so a failed download that restarts leaves the failed group.
            if (!item.cancelled) {
                switch (item.status) {
                    default:
                        break;
                    case COMPLETED:
                        newCategory = NotificationCategory.FINISHED;
                        break;
                    case FAILED:
                        DownloadException.ErrorType cause = item.getFailureCause();
                        // An SSL-flagged failure cause outranks the expiry check; for example a
                        // failed download with an SSL cause goes to UNSAFE even when its link has
                        // expired.
                        isUnsafe = cause != null && cause.sslError;
                        if (isUnsafe) {
                            newCategory = NotificationCategory.UNSAFE;
                        } else if (DownloadUtils.isLinkExpired(item)) {
                            newCategory = NotificationCategory.EXPIRED;
                        } else {
                            newCategory = NotificationCategory.FAILED;
                        }
                        break;
                }
            }

            // Covers both an unchanged group and a still-running download (null to null), so
            // progress updates cause no notification work.
            if (oldCategory == newCategory) {
                continue;
            }

            if (oldCategory != null) {
                affectedCategories.add(oldCategory);
                itemsByCategory.get(oldCategory).remove(item);
            }
            if (newCategory != null) {
                affectedCategories.add(newCategory);
                itemsByCategory.get(newCategory).add(item);
            }
        }

        // A category left empty is cancelled and its slot dropped; any other is shown or refreshed
        // with its whole current list.
        for (NotificationCategory category : affectedCategories) {
            List<Download> categoryItems = itemsByCategory.get(category);
            if (categoryItems.isEmpty()) {
                cancelCategory(category);
                continue;
            }
            NotificationSlot notification = notifications.get(category);
            if (notification == null) {
                // Slots are created lazily, the first time a category gains a download.
                notification = NotificationCategory.createNotification(category);
                notifications.put(category, notification);
            }
            // Receives the live list from itemsByCategory.
            notification.update(categoryItems);
        }
    }

    /**
     * Shows or hides the paused notification only on a real change. Example: the first
     * setPaused(true) seeds this.paused to false, so it counts as a change and the notification
     * shows only if the setting is on.
     */
    public void setPaused(boolean paused) {
        // The first call is always treated as a change.
        if (this.paused == null) {
            this.paused = !paused;
        }
        if (paused == this.paused) {
            return;
        }

        // Resuming (from true to false) always cancels, even with the setting off, so a paused
        // notification left from earlier is removed.
        if (LeanplumManager.getSettingsManager().getIntSetting("downloads_notify_paused") != 0
                || (this.paused && !paused)) {
            showPausedNotification(context, notificationManager, paused);
        }
        this.paused = paused;
    }

    /**
     * Clears every group's list and cancels each posted grouped notification; the paused and
     * storage notifications are not touched.
     */
    public void cancelAll() {
        for (NotificationCategory category : NotificationCategory.values()) {
            cancelCategory(category);
        }
    }

    /**
     * Sets the flag read by onLevelChanged so the warning stays hidden until storage recovers,
     * then announces the dismissal.
     */
    public void onWarningDismissed() {
        AppServices.getPreferences(PrefCategory.DOWNLOADS)
                .edit()
                .putBoolean("warning_notification_deleted", true)
                .apply();

        EventBus.post(StorageWarningEvent.ofSource(StorageWarningSource.TWO));
    }

    /**
     * Base for the four grouped notifications: a plural count line, a list of names and a delete
     * intent tied to its category.
     */
    public static class DownloadNotification extends NotificationSlot {
        public final int quantityResId;

        public DownloadNotification(int quantityResId, NotificationChannels.ChannelSpec channel, int id,
                NotificationCategory category) {
            super(channel, id, android.R.drawable.stat_sys_download_done);
            // The delete intent is set once here and carries the category, so dismissing the
            // notification reports which group was cleared.
            builder.notificationObject.deleteIntent = createDeleteIntent(category);
            this.quantityResId = quantityResId;
        }

        @Override
        public void updateViews(List<Download> items) {
            int total = items.size();
            // total is both the plural selector and the format argument; for example 3 items pick
            // the plural form for 3 and fill 3 into it.
            String text = context.getResources().getQuantityString(quantityResId, total, total);
            collapsedViews.setTextViewText(com.leanplum.fcm.R.id.text, text);
            expandedViews.setTextViewText(com.leanplum.fcm.R.id.text, text);

            // The same names string goes to both layouts, and the downloads view is made visible
            // in each, since a layout may start with it hidden.
            String names = DownloadUtils.buildDownloadsList(items, 512, 1024, "\u2026");
            for (RemoteViews views : new RemoteViews[] {collapsedViews, expandedViews}) {
                views.setViewVisibility(R.id.downloads, View.VISIBLE);
                views.setTextViewText(R.id.downloads, names);
            }
        }
    }

    public static class FinishedNotification extends DownloadNotification {
        public FinishedNotification() {
            super(R.plurals.downloads_snack_finished, NotificationChannels.downloadsFinishedChannel,
                    R.id.finished_downloads_notification, NotificationCategory.FINISHED);
        }
    }

    public static class FailedNotification extends DownloadNotification {
        public FailedNotification() {
            super(R.plurals.downloads_snack_failed, NotificationChannels.downloadsActiveChannel,
                    R.id.failed_downloads_notification, NotificationCategory.FAILED);
        }

        @Override
        public void updateViews(List<Download> items) {
            super.updateViews(items);
            // Downloads with an empty location are left out, so the resume list can be shorter
            // than the count shown, or empty.
            List<String> resumable = new ArrayList<>(items.size());
            for (Download item : items) {
                String url = item.request.getUri().toString();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                resumable.add(url);
            }
            String[] urlArray = new String[resumable.size()];
            resumable.toArray(urlArray);
            Intent intent = new Intent(context, DownloadNotifierReceiver.class);
            intent.setAction("com.opera.android.action.RESUME_FAILED_DOWNLOADS");
            intent.putExtra("to-resume", urlArray);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and overwrites its
            // "to-resume" array, so the button always resumes the latest list.
            addAction(R.string.download_resume_button,
                    PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public static class ExpiredNotification extends DownloadNotification {
        public ExpiredNotification() {
            super(R.plurals.downloads_notification_expired,
                    NotificationChannels.downloadsActiveChannel,
                    R.id.expired_downloads_notification, NotificationCategory.EXPIRED);
        }
    }

    /**
     * Unsafe downloads open the downloads view through a one-shot broadcast with click target
     * ZERO, and offer a download-anyway action with target ONE.
     */
    public static class UnsafeNotification extends DownloadNotification {
        public UnsafeNotification() {
            super(R.plurals.downloads_notification_unsafe,
                    NotificationChannels.downloadsActiveChannel,
                    R.id.unsafe_downloads_notification, NotificationCategory.UNSAFE);
        }

        @Override
        public PendingIntent createContentIntent() {
            return createClickIntent(
                    context, "com.opera.android.action.SHOW_DOWNLOADS", TriStateFlag.ZERO);
        }

        @Override
        public void updateViews(List<Download> items) {
            // The action is added again after the base views are filled on each refresh.
            super.updateViews(items);
            addAction(R.string.download_resume_button, createClickIntent(
                    context, "com.opera.android.action.DOWNLOAD_ANYWAY", TriStateFlag.ONE));
        }
    }
}

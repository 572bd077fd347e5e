package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.opera.android.downloads.DownloadNotifierReceiver;
import com.opera.mini.nativc.R;

import java.util.List;

/**
 * One notification of the download notification manager, kept while its category lists
 * downloads. Each update rebuilds its views and actions from the list and posts it again under
 * the same id.
 */
public abstract class NotificationSlot {
    public final Context context = AppServices.appContext;
    public final int id;
    public final NotificationBuilder builder;
    public final RemoteViews collapsedViews;
    public final RemoteViews expandedViews;

    public NotificationSlot(NotificationChannels.ChannelSpec channel, int id, int smallIcon) {
        this.id = id;
        this.builder = new NotificationBuilder(context, channel.id);
        builder.notificationObject.icon = smallIcon;
        collapsedViews = new RemoteViews(context.getPackageName(), R.layout.download_category_notification);
        expandedViews = new RemoteViews(context.getPackageName(), R.layout.download_category_notification);
    }

    public abstract void updateViews(List<Download> items);

    /** Tapping the notification opens the downloads. */
    public PendingIntent createContentIntent() {
        return DownloadNotificationManager.createShowDownloadsIntent(context, null);
    }

    public final void addAction(int titleResId, PendingIntent intent) {
        builder.addAction(0, context.getString(titleResId), intent);
    }

    public final Notification buildNotification(List<Download> items) {
        builder.actions.clear();
        updateViews(items);
        builder.number = items.size();
        builder.contentView = collapsedViews;
        builder.bigContentView = expandedViews;
        builder.contentIntent = createContentIntent();
        return builder.build();
    }

    public final void update(List<Download> items) {
        Notification notification = buildNotification(items);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

    /** Shows the progress, a negative one as an indeterminate bar, with its texts below. */
    public final void updateProgressViews(RemoteViews views, double progress, String contentText,
            CharSequence summaryText) {
        views.setViewVisibility(R.id.progressbar, View.VISIBLE);
        views.setProgressBar(R.id.progressbar, 100, progress < 0 ? 0 : (int) (progress * 100), progress < 0);
        views.setTextViewText(R.id.description, contentText);
        views.setTextViewText(R.id.summary, summaryText);
    }
}

/*
 * An abstract push notification for news articles, built from a Bundle and able to write itself to
 * a data stream and be read back. The constructor checks the news backend and reads the article id
 * and the icon-failure flag. readFromStream rebuilds that Bundle in the order writeToStream writes
 * it. Subclasses supply the remote views and how they update. Icon loads record failures, which
 * events then report. showNotification either handles the push itself and returns true (dropping
 * it with a stats event, or queuing it in the stored news feed) or returns false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.opera.android.gcm.PushNotificationService;
import com.opera.android.notifications.NotificationEvent;
import com.opera.android.notifications.PushNotificationEvent;
import com.opera.mini.nativc.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class NewsPushNotification extends PushNotification {

    public final FeedMode backend;
    public String articleId;
    public boolean iconFetchFailed;
    public final NewsSourceFactory store;
    public boolean enabled = true;

    /**
     * Throws IllegalArgumentException when FeedMode.fromValue gives null for news_backend (a
     * missing key is read as -1) or when the backend is None. A missing article id becomes an
     * empty string.
     */
    public NewsPushNotification(Context context, Bundle data, NotificationAction options, NewsSourceFactory store) throws IllegalArgumentException {
        super(context, data, options);
        this.store = store;
        FeedMode src = FeedMode.fromValue(data.getInt("news_backend", -1));
        if (src == null) {
            throw new IllegalArgumentException("Missing or invalid news backend");
        } else if (src == FeedMode.None) {
            throw new IllegalArgumentException("Not allowed to use news source 'none' for news pushes");
        }
        backend = src;
        articleId = data.getString("news_article_id", "");
        iconFetchFailed = data.getBoolean("news_icon_fetch_failed");
    }

    public static Bundle readFromStream(DataInputStream in) throws IOException {
        Bundle data = PushNotification.readFromStream(in);
        // Only version 0 is accepted. The reads below must follow writeToStream's order: version,
        // article id, backend value, icon flag.
        int version = in.readInt();
        if (version != 0) {
            throw new IOException("Bad news push notification version");
        }

        data.putString("news_article_id", in.readUTF());
        data.putInt("news_backend", in.readInt());
        data.putBoolean("news_icon_fetch_failed", in.readBoolean());
        return data;
    }

    public Bitmap getIconOrDefault(Bitmap icon) {
        return icon != null ? icon : DeviceUtils.getCachedBitmap(context, R.string.glyph_notification_default_icon);
    }

    public Bitmap loadIcon(Uri uri, int maxWidth, int maxHeight) {
        // Defaults to a maxSize of 3 * 1024 = 3072, 10 tries and IconLoader's maximum timeout.
        return loadIcon(uri, maxWidth, maxHeight, 3 * 1024, 10, IconLoader.maxTimeout);
    }

    public final Bitmap loadIcon(Uri uri, int maxWidth, int maxHeight, int maxSize, int tries, long timeout) {
        Bitmap bitmap = IconLoader.loadIcon(context, uri, maxWidth, maxHeight, maxSize, tries, timeout);
        // The flag is sticky: once any load returns null it stays true, and it is written to the
        // stream and reported by extendEvent.
        iconFetchFailed |= bitmap == null;
        return bitmap;
    }

    public Uri getIconUri(Bundle data) {
        final String iconUrl = data.getString("news_icon_url");
        // A null or empty news_icon_url gives a null Uri.
        return !TextUtils.isEmpty(iconUrl) ? Uri.parse(iconUrl) : null;
    }

    @Override
    public PushNotificationEvent.Builder extendEvent(PushNotificationEvent.Builder builder) {
        builder.event.iconFetchFailed = iconFetchFailed;
        return builder;
    }

    public void applyIcon(RemoteViews views, Bitmap icon) {
        // With an icon, the default glyph view is hidden and the icon is shown. Without one, the
        // icon view is made visible with a background drawable, and the default glyph is drawn
        // into default_icon.
        if (icon != null) {
            views.setViewVisibility(R.id.default_icon, View.GONE);
            views.setImageViewBitmap(com.leanplum.fcm.R.id.icon, icon);
        } else {
            views.setViewVisibility(com.leanplum.fcm.R.id.icon, View.VISIBLE);
            views.setImageViewBitmap(R.id.default_icon, DeviceUtils.getCachedBitmap(context, R.string.glyph_notification_default_icon));
            views.setImageViewResource(com.leanplum.fcm.R.id.icon, R.drawable.default_push_background);
        }
    }

    @Override
    public void writeToStream(DataOutputStream out) throws IOException {
        super.writeToStream(out);
        // Version tag that readFromStream checks; the field order after it must match
        // readFromStream.
        out.writeInt(0);
        out.writeUTF(articleId);
        out.writeInt(backend.value);
        out.writeBoolean(iconFetchFailed);
    }

    @Override
    public NotificationBuilder createBuilder() {
        NotificationBuilder builder = super.createBuilder();
        RemoteViews views = createRemoteViews();
        builder.notification.contentView = views;
        // An id of 0 gets no sub text; any other id is shown as the sub text.
        if (id != 0) {
            builder.subText = String.valueOf(id);
        }
        return builder;
    }

    public abstract RemoteViews createRemoteViews();

    @Override
    public ErrorCode getErrorCode() {
        ErrorCode type = super.getErrorCode();
        // Only a DEFAULT code is refined by backend: NewsFeed and Discover get their own codes,
        // and other backends keep DEFAULT.
        if (type == ErrorCode.DEFAULT) {
            if (backend == FeedMode.NewsFeed) {
                type = ErrorCode.NEWS_FEED;
            } else if (backend == FeedMode.Discover) {
                type = ErrorCode.DISCOVER;
            }
        }
        return type;
    }

    @Override
    public NotificationChannels.ChannelSpec getChannel() {
        return NotificationChannels.newsChannel;
    }

    @Override
    public NotificationEvent.NotificationSource getSource() {
        NotificationEvent.NotificationSource type = super.getSource();
        // Only APPBOY-sourced pushes on the NewsFeed backend are relabeled as NEWS_FEED.
        if (type == NotificationEvent.NotificationSource.APPBOY && backend == FeedMode.NewsFeed) {
            type = NotificationEvent.NotificationSource.NEWS_FEED;
        }
        return type;
    }

    @Override
    public String getTypeName() {
        return "news";
    }

    public abstract void updateViews();

    @Override
    public void refresh() {
        updateViews();
    }

    @Override
    public boolean showNotification() {
        // Each early exit below returns true after posting a HANDLED event with its reason (when
        // reportStats is set), and this method displays nothing in those cases.
        if (LeanplumManager.getNewsSourceTracker().getActiveSource() != backend) {
            if (reportStats) {
                PushNotificationEvent.Builder builder = new PushNotificationEvent.Builder(EventSource.HANDLED, this);
                builder.event.details = PushNotificationOutcome.BACKEND_MISMATCH;
                builder.event.canShow = PushNotificationService.canShowNow(context, this);
                EventBus.post(builder.event);
            }
            return true;
        }

        if (!LeanplumManager.getSettingsManager().isNewsNotificationsEnabled()) {
            if (reportStats) {
                PushNotificationEvent.Builder builder = new PushNotificationEvent.Builder(EventSource.HANDLED, this);
                builder.event.details = PushNotificationOutcome.NEWS_DISABLED;
                builder.event.canShow = PushNotificationService.canShowNow(context, this);
                EventBus.post(builder.event);
            }
            return true;
        }

        // Notification channels exist from Android O on, so the channel check applies only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!NotificationChannels.newsChannel.isEnabled()) {
                if (reportStats) {
                    PushNotificationEvent.Builder builder = new PushNotificationEvent.Builder(EventSource.HANDLED, this);
                    builder.event.details = PushNotificationOutcome.CHANNEL_DISABLED;
                    builder.event.canShow = PushNotificationService.canShowNow(context, this);
                    EventBus.post(builder.event);
                }
                return true;
            }
        }

        // Returns false when the push is disabled, when the backend is not NewsFeed, or when the
        // article id is empty. For example, a Discover push that passed the checks above ends
        // here.
        if (!enabled || backend != FeedMode.NewsFeed || TextUtils.isEmpty(articleId)) {
            return false;
        }

        // Check whether this article id is already among the stored ones
        List<String> ids = store.newsFeeds.get().getIds();
        boolean found = false;
        // Scans the stored ids from the end of the list and stops at the first match.
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (articleId.equals(ids.get(i))) {
                found = true;
                break;
            }
        }
        // Only an article not yet in the news feed is added, so duplicates are never stored twice.
        if (!found) {
            store.newsFeeds.get().add(this);
        }

        // A new article that the article store cannot find returns false, even though it was just
        // added to the feed.
        if (!found && store.articles.get().find(articleId) == null) {
            return false;
        }

        if (reportStats) {
            PushNotificationEvent.Builder builder = new PushNotificationEvent.Builder(EventSource.HANDLED, this);
            // A repeat id is reported as DUPLICATE, and a new article found in the store as
            // QUEUED.
            builder.event.details = found ? PushNotificationOutcome.DUPLICATE : PushNotificationOutcome.QUEUED;
            builder.event.canShow = PushNotificationService.canShowNow(context, this);
            EventBus.post(builder.event);
        }
        return true;
    }
}

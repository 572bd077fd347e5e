/*
 * Builds a news push notification showing a large image, the source domain and the title, in a
 * collapsed and an expanded remote view. The constructor reads the image URI and domain from the
 * push bundle. updateViews loads the image into bigPicture, and both view builders read that
 * field, so they show no picture until updateViews has run. writeToStream appends this type's
 * fields after the superclass fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.opera.android.notifications.NotificationEvent;
import com.opera.mini.nativc.R;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * News push notification with a large picture, which is loaded by isDisplayable before the
 * views are built.
 */
public class NewsBigPicNotification extends NewsDigestNotification {

    /**
     * Null when the bundle yields no icon URI; then no picture is loaded, and an empty string is
     * written in its place.
     */
    public final Uri imageUri;
    public final String domain;

    public Bitmap bigPicture;

    public NewsBigPicNotification(Context context, Bundle data,
                                  NotificationAction action,
                                  NewsSourceFactory pushContext) throws IllegalArgumentException {
        super(context, data, action, pushContext);
        // title is set by the superclass constructor; a notification without one is refused here,
        // before this class assigns its own fields.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Empty or missing title");
        }
        imageUri = getIconUri(data);
        // Defaults to an empty string when the key is missing, so writeToStream and the expanded
        // view get text rather than null.
        domain = data.getString("news_domain", "");
    }

    @Override
    public void writeToStream(DataOutputStream out) throws IOException {
        super.writeToStream(out);
        // Written after the superclass data in the order int, URI, domain; a reader must take them
        // back in that same order.
        out.writeInt(0);
        out.writeUTF(imageUri != null ? imageUri.toString() : "");
        out.writeUTF(domain);
    }

    @Override
    public boolean isDisplayable() {
        updateViews();
        // Always displayable: a failed or skipped load only leaves bigPicture null.
        return true;
    }

    @Override
    public PushNotificationType getChannelType() {
        return PushNotificationType.NEWS;
    }

    @Override
    public NotificationEvent.NotificationDisplayType getDisplayType() {
        return NotificationEvent.NotificationDisplayType.NEWS_BIG_BANNER;
    }

    @Override
    public OperationTypes.Type getType() {
        return OperationTypes.Type.NEWS_BIG_PIC;
    }

    @Override
    public boolean showNotification() {
        if (super.showNotification()) {
            return true;
        }

        // Otherwise it is shown only in the NewsFeed backend, when the article id is set and found
        // in the article store.
        return backend == FeedMode.NewsFeed && !TextUtils.isEmpty(articleId)
                && store.articles.get().find(articleId) != null;
    }

    @Override
    public RemoteViews createRemoteViews() {
        RemoteViews results =
                new RemoteViews(context.getPackageName(), R.layout.news_notification_big_pic_collapsed);

        applyIcon(results, bigPicture);

        results.setImageViewBitmap(R.id.big_pic, bigPicture);
        results.setTextViewText(R.id.push_title, headerTitle);
        // The icon is put on the arrow view only when one could be created; otherwise that view is
        // left untouched.
        Bitmap iconBitmap = createIconBitmap(false);
        if (iconBitmap != null) {
            results.setImageViewBitmap(R.id.arrow_down, iconBitmap);
        }
        results.setTextViewText(com.leanplum.fcm.R.id.title, title);

        return results;
    }

    @Override
    public void updateViews() {
        bigPicture = imageUri != null ? loadIcon(imageUri, IMAGE_WIDTH, IMAGE_HEIGHT) : null;
    }

    @Override
    public RemoteViews createRemoteViews2() {
        RemoteViews results = new RemoteViews(context.getPackageName(), R.layout.news_big_pic_notification);

        // The dimmer over the picture is made visible only when a picture was loaded.
        if (bigPicture != null) {
            results.setImageViewBitmap(R.id.big_pic, bigPicture);
            results.setViewVisibility(R.id.dimmer, View.VISIBLE);
        }

        results.setTextViewText(R.id.push_title, headerTitle);
        results.setTextViewText(R.id.news_title, title);
        results.setTextViewText(R.id.domain, domain);

        return results;
    }
}

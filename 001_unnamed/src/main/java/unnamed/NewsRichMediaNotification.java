/*
 * News notification showing three articles: the first with a large thumbnail and title, the other
 * two as publisher logo, name and title. updateViews fills the images array, and isDisplayable
 * runs it and allows display only when the main thumbnail loaded. createRemoteViews builds the
 * collapsed layout, with the two secondary articles as formatted description lines, and
 * createRemoteViews2 builds the expanded one. Both read articles 0 to 2 directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.style.TextAppearanceSpan;
import android.widget.RemoteViews;

import com.opera.android.notifications.NotificationEvent;
import com.opera.mini.nativc.R;

import java.io.DataInputStream;
import java.io.IOException;

public class NewsRichMediaNotification extends NewsDigestNotification {
    /**
     * Slot 0 holds the first article's thumbnail, slots 1 and 2 the logos of articles 1 and 2.
     */
    public final Bitmap[] images = new Bitmap[3];

    public NewsRichMediaNotification(Context context, Bundle bundle, NotificationAction notificationAction, NewsSourceFactory newsSourceFactory) throws IllegalArgumentException {
        super(context, bundle, notificationAction, newsSourceFactory);
        // Exactly three articles are required here because the view builders index them directly.
        if (this.articles.size() != 3) {
            throw new IllegalArgumentException("Wrong number of digest articles, expected 3");
        }
    }

    public NewsRichMediaNotification(Context context, DataInputStream dataInputStream, NotificationAction notificationAction, NewsSourceFactory newsSourceFactory) throws IOException, IllegalArgumentException {
        // The stream form reads the stored data with readFromStream and passes it to the same base
        // constructor.
        super(context, NewsDigestNotification.readFromStream(dataInputStream), notificationAction, newsSourceFactory);
    }

    public static CharSequence formatDescription(Context context, NewsDigestNotification.NewsArticle article) {
        String publisher;
        Object[] formatArgs = new Object[2];
        String publisherName = article.publisherName;
        // A missing publisher becomes an empty string so the format still gets two arguments; the
        // TagSpan pairs the source tags with the source-name text appearance for applySpans.
        if (publisherName == null) {
            publisher = "";
        } else {
            publisher = publisherName;
        }
        formatArgs[0] = publisher;
        formatArgs[1] = article.title;
        return CoroutineUtils.applySpans(context.getString(R.string.secondary_rich_media_news_description, formatArgs), new TagSpan[]{new TagSpan("<source>", "</source>", new TextAppearanceSpan(context, R.style.NewsNotificationRichMediaSourceName))});
    }

    @Override
    public boolean isDisplayable() {
        // Images are reloaded on every check, which also fills the bitmaps the view builders use.
        updateViews();
        return this.images[0] != null;
    }

    @Override
    public PushNotificationType getChannelType() {
        return PushNotificationType.RICH_MEDIA;
    }

    @Override
    public NotificationEvent.NotificationDisplayType getDisplayType() {
        return NotificationEvent.NotificationDisplayType.NEWS_TOPIC;
    }

    @Override
    public OperationTypes.Type getType() {
        return OperationTypes.Type.NEWS_RICH_MEDIA;
    }

    @Override
    public RemoteViews createRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.news_notification_rich_media_collapsed);
        // The main thumbnail may be null here if it failed to load.
        applyIcon(remoteViews, this.images[0]);
        remoteViews.setTextViewText(R.id.push_title, this.headerTitle);
        // Visibility 0 is View.VISIBLE; the arrow is shown even when no icon bitmap is made.
        remoteViews.setViewVisibility(R.id.arrow_down, 0);
        Bitmap iconBitmap = createIconBitmap(false);
        if (iconBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.arrow_down, iconBitmap);
        }
        String title = this.articles.get(0).title;
        if (title == null) {
            title = "";
        }
        remoteViews.setTextViewText(com.leanplum.fcm.R.id.title, title);
        remoteViews.setTextViewText(R.id.title_1, formatDescription(this.context, this.articles.get(1)));
        remoteViews.setTextViewText(R.id.title_2, formatDescription(this.context, this.articles.get(2)));
        return remoteViews;
    }

    @Override
    public void updateViews() {
        Bitmap[] bitmaps = this.images;
        bitmaps[0] = loadIcon(this.articles.get(0).thumbnailUri, NewsDigestNotification.IMAGE_WIDTH, NewsDigestNotification.IMAGE_HEIGHT);
        // Logos load only after the thumbnail succeeds; otherwise slots 1 and 2 keep what they
        // held before. Each logo is square, sized by the small-icon height dimension.
        if (bitmaps[0] != null) {
            for (int i = 1; i < 3; i++) {
                int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.rich_media_notification_small_icon_height);
                bitmaps[i] = loadIcon(this.articles.get(i).publisherLogo, dimensionPixelSize, dimensionPixelSize);
            }
        }
    }

    @Override
    public RemoteViews createRemoteViews2() {
        NewsDigestNotification.NewsArticle newsArticle = this.articles.get(0);
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.news_rich_media_notification);
        Bitmap[] bitmaps = this.images;
        // Without a thumbnail the big picture and its dimmer keep the layout's defaults.
        if (bitmaps[0] != null) {
            remoteViews.setImageViewBitmap(R.id.big_pic, bitmaps[0]);
            remoteViews.setViewVisibility(R.id.dimmer, 0);
        }
        remoteViews.setTextViewText(R.id.push_title, this.headerTitle);
        remoteViews.setTextViewText(com.leanplum.fcm.R.id.title, newsArticle.title);
        // getIconOrDefault receives a logo that may be null; the image view is set only when it
        // returns a bitmap.
        Bitmap firstIcon = getIconOrDefault(bitmaps[1]);
        if (firstIcon != null) {
            remoteViews.setImageViewBitmap(R.id.source_icon_1, firstIcon);
        }
        Bitmap secondIcon = getIconOrDefault(bitmaps[2]);
        if (secondIcon != null) {
            remoteViews.setImageViewBitmap(R.id.source_icon_2, secondIcon);
        }
        String firstSource = this.articles.get(1).publisherName;
        if (firstSource == null) {
            firstSource = "";
        }
        remoteViews.setTextViewText(R.id.source_1, firstSource);
        String secondSource = this.articles.get(2).publisherName;
        remoteViews.setTextViewText(R.id.source_2, secondSource != null ? secondSource : "");
        remoteViews.setTextViewText(R.id.title_1, this.articles.get(1).title);
        remoteViews.setTextViewText(R.id.title_2, this.articles.get(2).title);
        return remoteViews;
    }
}

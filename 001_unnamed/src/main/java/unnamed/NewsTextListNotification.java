package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.opera.android.notifications.NotificationEvent;
import com.opera.mini.nativc.R;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * News digest push shown as a list of article titles under one icon.
 */
public class NewsTextListNotification extends NewsDigestNotification {
    public final Uri iconUri;
    public Bitmap icon;

    public NewsTextListNotification(Context context, Bundle data, NotificationAction action,
                                    NewsSourceFactory pushContext) throws IllegalArgumentException {
        super(context, data, action, pushContext);
        if (articles.isEmpty()) {
            throw new IllegalArgumentException("No digest articles");
        }
        iconUri = getIconUri(data);
    }

    @Override
    public void writeToStream(DataOutputStream out) throws IOException {
        super.writeToStream(out);
        out.writeInt(0);
        out.writeUTF(iconUri != null ? iconUri.toString() : "");
    }

    @Override
    public boolean isDisplayable() {
        updateViews();
        return true;
    }

    @Override
    public PushNotificationType getChannelType() {
        return PushNotificationType.TEXT_LIST;
    }

    @Override
    public NotificationEvent.NotificationDisplayType getDisplayType() {
        return NotificationEvent.NotificationDisplayType.NEWS_LIST;
    }

    @Override
    public OperationTypes.Type getType() {
        return OperationTypes.Type.NEWS_TEXT_LIST;
    }

    @Override
    public void updateViews() {
        icon = iconUri != null ? loadIcon(iconUri,
                context.getResources().getDimensionPixelSize(R.dimen.notification_big_icon_width),
                context.getResources().getDimensionPixelSize(R.dimen.notification_height_collapsed)) : null;
    }

    @Override
    public RemoteViews createRemoteViews() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.news_notification_text_list_collapsed);
        applyIcon(views, icon);
        views.setTextViewText(R.id.push_title, headerTitle);
        Bitmap iconBitmap = createIconBitmap(false);
        if (iconBitmap != null) {
            views.setImageViewBitmap(R.id.arrow_down, iconBitmap);
        }
        views.setTextViewText(R.id.title_1, articles.get(0).title);
        return views;
    }

    @Override
    public RemoteViews createRemoteViews2() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.news_text_list_notification);
        applyIcon(views, icon);
        views.setTextViewText(R.id.push_title, headerTitle);
        int[] titleIds = {R.id.title_1, R.id.title_2, R.id.title_3};
        for (int i = 0; i < titleIds.length && i < articles.size(); i++) {
            views.setTextViewText(titleIds[i], articles.get(i).title);
        }
        return views;
    }
}

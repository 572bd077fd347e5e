/*
 * Builds a clip-message push notification from either a serialized stream or a Bundle and action,
 * and keeps an image URL, a second text line and the loaded image. isDisplayable passes only when
 * an image URL is known, and in that case loads the image through updateViews. createRemoteViews
 * and createRemoteViews2 fill the standard and big layouts with the title, the image and the
 * second text, and hide the text view when that text is empty; only the standard layout adds an
 * icon bitmap. writeToStream writes the parent data, a zero version and then the news action if
 * there is one, and the stream constructor reads them back in the same order.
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

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ClipMessageNotification extends NewsDigestNotification
{
    public Bitmap image;
    public String imageUrl;
    public String text2;

    public ClipMessageNotification(Context context, DataInputStream dataInputStream, NotificationAction notificationAction, NewsSourceFactory pushContext) throws IOException, IllegalArgumentException
    {
        super(context, NewsDigestNotification.readFromStream(dataInputStream), notificationAction, pushContext);

        // Only version 0 is accepted, and writeToStream always writes 0 here.
        if (dataInputStream.readInt() != 0) {
            throw new IOException("Bad news push notification version");
        }
        // The action follows the version only when writeToStream wrote one; "" stands for none.
        if (notificationAction instanceof NewsNotificationAction) {
            // The action read back is discarded; the image URL and the text that follow it fill
            // the fields, and an empty URL becomes null, which makes isDisplayable reject the
            // notification.
            NotificationAction.readFromStream(dataInputStream);
            String imageUrl = dataInputStream.readUTF();
            this.imageUrl = imageUrl.isEmpty() ? null : imageUrl;
            this.text2 = dataInputStream.readUTF();
        }
    }

    public ClipMessageNotification(Context context, Bundle bundle, NotificationAction notificationAction, NewsSourceFactory pushContext) throws IllegalArgumentException
    {
        super(context, bundle, notificationAction, pushContext);

        // Any non-null action is cast to NewsNotificationAction, so another action type throws
        // ClassCastException here.
        if (notificationAction != null) {
            NewsNotificationAction payload = (NewsNotificationAction) notificationAction;
            this.imageUrl = payload.imageUrl;
            this.text2 = payload.text;
        }
    }

    @Override
    public boolean isDisplayable()
    {
        if (this.imageUrl != null) {
            // Loading the image is a side effect of this check, so image is filled in only for
            // notifications that pass it.
            updateViews();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void updateViews()
    {
        if (this.imageUrl == null) {
            return;
        }
        // Loads the bitmap at the fixed notification image size; if loadIcon returns null, the
        // view builders leave the icon unset.
        this.image = loadIcon(Uri.parse(this.imageUrl), NewsDigestNotification.IMAGE_WIDTH, NewsDigestNotification.IMAGE_HEIGHT);
    }

    @Override
    public void writeToStream(DataOutputStream dataOutputStream) throws IOException
    {
        super.writeToStream(dataOutputStream);
        dataOutputStream.writeInt(0);
        NotificationAction action = this.payload;
        if (action != null && (action instanceof NewsNotificationAction)) {
            ((NewsNotificationAction) action).write(dataOutputStream);
        }
    }

    @Override
    public RemoteViews createRemoteViews()
    {
        RemoteViews clipMessageRemoteViews = new RemoteViews(this.context.getPackageName(), R.layout.news_notification_clip_message);
        clipMessageRemoteViews.setTextViewText(R.id.push_title, this.title);
        if (this.image != null) {
            clipMessageRemoteViews.setImageViewBitmap(com.leanplum.fcm.R.id.icon, this.image);
        }

        // A null or empty second text hides the text view, so the layout does not show a blank
        // line.
        if (TextUtils.isEmpty(this.text2)) {
            clipMessageRemoteViews.setViewVisibility(com.leanplum.fcm.R.id.text, View.GONE);
        } else {
            clipMessageRemoteViews.setTextViewText(com.leanplum.fcm.R.id.text, this.text2);
        }

        // The icon bitmap is set only when createIconBitmap returns one.
        Bitmap icon = createIconBitmap(R.color.social_text_default);
        if (icon != null) {
            clipMessageRemoteViews.setImageViewBitmap(R.id.arrow_down, icon);
        }

        return clipMessageRemoteViews;
    }

    @Override
    public RemoteViews createRemoteViews2()
    {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.news_notification_clip_message_big);
        remoteViews.setTextViewText(R.id.push_title, this.title);
        if (this.image != null) {
            remoteViews.setImageViewBitmap(com.leanplum.fcm.R.id.icon, this.image);
        }

        if (TextUtils.isEmpty(this.text2)) {
            remoteViews.setViewVisibility(com.leanplum.fcm.R.id.text, View.GONE);
        } else {
            remoteViews.setTextViewText(com.leanplum.fcm.R.id.text, this.text2);
        }

        return remoteViews;
    }

    @Override
    public OperationTypes.Type getType()
    {
        return OperationTypes.Type.CLIP_MESSAGE;
    }

    @Override
    public NotificationEvent.NotificationDisplayType getDisplayType()
    {
        return NotificationEvent.NotificationDisplayType.CLIP_MESSAGE;
    }

    @Override
    public PushNotificationType getChannelType()
    {
        return PushNotificationType.CLIP_MESSAGE;
    }
}

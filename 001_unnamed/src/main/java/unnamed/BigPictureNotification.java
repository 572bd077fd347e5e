/*
 * Applies an expanded big-picture style with a title and picture to a platform notification
 * builder; the large icon is set only when showLargeIcon is true, the summary only when summarySet
 * is true.
 */
package unnamed;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;

public class BigPictureNotification extends NotificationStyle {
    public boolean showLargeIcon;
    public Bitmap bigPicture;
    public Bitmap largeIcon;

    @Override
    public void apply(NotificationBuilderAccessor notificationBuilder) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Constructing the style with the builder attaches it to that builder, so nothing needs
        // returning.
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(notificationBuilder.getBuilder())
                .setBigContentTitle(this.title)
                .bigPicture(this.bigPicture);
        if (this.showLargeIcon) {
            bigPictureStyle.bigLargeIcon(this.largeIcon);
        }
        if (this.summarySet) {
            bigPictureStyle.setSummaryText(this.summary);
        }
    }
}

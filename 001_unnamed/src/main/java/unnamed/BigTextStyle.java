package unnamed;

import android.app.Notification;

/**
 * The expanded notification style that shows a long text in full.
 */
public class BigTextStyle extends NotificationStyle {
    public CharSequence bigText;

    public BigTextStyle bigText(CharSequence text) {
        this.bigText = text;
        return this;
    }

    @Override
    public void apply(NotificationBuilderAccessor notificationBuilder) {
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(notificationBuilder.getBuilder())
                .setBigContentTitle(this.title)
                .bigText(this.bigText);
        if (this.summarySet) {
            bigTextStyle.setSummaryText(this.summary);
        }
    }
}

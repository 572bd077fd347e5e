package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {

    /** A news push is built on its channel with its title, text, tap intent and actions. */
    @Test
    public void buildsNotificationOnChannelWithTextAndActions() {
        Context context = RuntimeEnvironment.getApplication();
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(context, "news");
        builder.notificationObject.icon = android.R.drawable.stat_notify_chat;
        builder.setContentTitle("Headline");
        builder.setContentText("Story");
        builder.contentIntent = intent;
        builder.addAction(0, "Open", intent);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);

        Notification notification = builder.build();
        assertEquals("news", notification.getChannelId());
        assertEquals("Headline", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Story", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(intent, notification.contentIntent);
        assertNotNull(notification.actions);
        assertEquals(1, notification.actions.length);
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void truncatesLongTextTo5120Characters() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 6000; i++) {
            text.append('a');
        }
        assertEquals(5120, NotificationBuilder.truncate(text).length());
        assertEquals(null, NotificationBuilder.truncate(null));
    }
}

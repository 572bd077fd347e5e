package com.opera.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.firebase.PushDelivery;
import com.opera.mini.nativc.R;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class FacebookNotificationsTest {
    /**
     * A message on Facebook's push channel is shown as the Facebook notification with its text, and
     * a tap opens its Facebook page (a relative link, on m.facebook.com) in the app.
     */
    @Test
    public void aFacebookPushIsShownAndItsTapOpensTheFacebookPage() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject push = new JSONObject();
        push.put("PushNotifID", "n1");
        push.put("target_uid", 0);
        push.put("type", "system_msg_opr");
        push.put("time", 1700000000L);
        push.put("href", "/notifications.php");
        push.put("atm", "");
        push.put("message", "Your friend posted");
        PushDelivery.deliver("YOUR_FCM_SENDER_ID", Collections.singletonMap("notification", push.toString()));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your friend posted", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown.get(0).contentIntent.send();
        PushDelivery.settle(1);
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PushDelivery.settle(1);
        TextView urlField = main.get().findViewById(R.id.url_field);
        assertEquals("https://m.facebook.com/notifications.php", urlField.getText().toString());
    }

    /**
     * Switched on in the notification settings, the Facebook bar stays in the notification shade
     * and counts the Facebook notifications that come; a tap on it opens Facebook in the app.
     */
    @Test
    public void theFacebookBarCountsTheNotificationsAndItsTapOpensFacebook() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MiniActivity activity = main.get();
        activity.openSettings();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.settings_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.facebook_notification_bar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.facebook_notification_bar_enable).performClick();

        // The system starts the bar's service as the app asked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FacebookNotificationBarForegroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<FacebookNotificationBarForegroundService> bar =
                Robolectric.buildService(FacebookNotificationBarForegroundService.class, started).create();
        bar.startCommand(0, 1);
        PushDelivery.settle(1);

        JSONObject push = new JSONObject();
        push.put("PushNotifID", "n2");
        push.put("target_uid", 0);
        push.put("type", "system_msg_opr");
        push.put("time", 1700000000L);
        push.put("href", "/notifications.php");
        push.put("atm", "");
        push.put("message", "Your friend posted");
        PushDelivery.deliver("YOUR_FCM_SENDER_ID", Collections.singletonMap("notification", push.toString()));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getNotification(1339);
        assertEquals(1, shown.number);

        shown.contentIntent.send();
        PushDelivery.settle(1);
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PushDelivery.settle(1);
        TextView urlField = main.get().findViewById(R.id.url_field);
        assertEquals("https://m.facebook.com/", urlField.getText().toString());
        bar.destroy();
    }
}

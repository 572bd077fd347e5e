package com.opera.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.firebase.PushDelivery;
import com.opera.mini.nativc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class NewsPushTest {
    /** With news notifications switched off in the settings, a news push shows nothing. */
    @Test
    public void aNewsPushIsDroppedWhileNewsNotificationsAreOff() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        LeanplumManager.getSettingsManager().setFlagWithDefault("news_notifications", "default_news_notifications", false);
        shadowOf(Looper.getMainLooper()).idle();

        PushDelivery.deliver("YOUR_NEWS_SENDER_ID", newsPush());

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // The settings manager outlives the test's app: the next test finds the setting on again.
        LeanplumManager.getSettingsManager().setFlagWithDefault("news_notifications", "default_news_notifications", true);
    }

    private static Map<String, String> newsPush() {
        Map<String, String> data = new HashMap<>();
        data.put("extra", "{\"id\":\"a1\",\"title\":\"Headline\",\"text\":\"Story\",\"flags\":\"16\"}");
        data.put("uri", "opera://dashboard/?type=normal&news_entry_id=e1&open_type=transcoded"
                + "&original_url=http%3A%2F%2F127.0.0.1%2Fa&transcoded_url=http%3A%2F%2F127.0.0.1%2Fr");
        return data;
    }

    /**
     * A news push from the news server's sender reaches the messaging service, is shown as a
     * notification with its headline, and a tap opens the article's reader page in the app.
     */
    @Test
    public void aNewsPushIsShownAndItsTapOpensTheArticle() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        PushDelivery.deliver("YOUR_NEWS_SENDER_ID", newsPush());

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Headline", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's own view shows the headline and the story.
        View content = shown.get(0).contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("Headline", ((TextView) content.findViewById(com.leanplum.fcm.R.id.title)).getText().toString());
        assertEquals("Story", ((TextView) content.findViewById(com.leanplum.fcm.R.id.text)).getText().toString());

        shown.get(0).contentIntent.send();
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PushDelivery.settle(1);
        TextView urlField = main.get().findViewById(R.id.url_field);
        assertEquals("http://127.0.0.1/r", urlField.getText().toString());
    }
}

package com.opera.android.app_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.ShadowJobWorkScheduler;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.firebase.PushDelivery;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;

import unnamed.LeanplumManager;
import unnamed.PushChannel;

@RunWith(RobolectricTestRunner.class)
public class SearchAndFavoritesWidgetTest {
    /**
     * A widget on the home screen is filled by its update worker with the speed dials, and a tap
     * on one opens it in the app.
     */
    @Test
    public void theWidgetShowsTheSpeedDialsAndATapOpensOne() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Context context = RuntimeEnvironment.getApplication();
        FavoriteManager.getInstance().createFavorite("One", "http://127.0.0.1:8080/one.html", null);
        FavoriteManager.getInstance().createFavorite("Two", "http://127.0.0.1:8080/two.html", null);
        shadowOf(Looper.getMainLooper()).idle();

        // The user places the widget; later the home screen asks for its periodic update.
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        int id = shadowOf(widgets).createWidget(SearchAndFavoritesWidgetProvider.class,
                R.layout.search_and_favorites_appwidget_layout);
        ShadowJobWorkScheduler jobs = Shadow.extract(context.getSystemService(JobScheduler.class));
        PushDelivery.settle(1);
        jobs.runScheduledJobs();
        PushDelivery.settle(2);
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(context.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        PushDelivery.settle(1);
        jobs.runScheduledJobs();
        PushDelivery.settle(2);

        ViewGroup favorites = shadowOf(widgets).getViewFor(id).findViewById(R.id.favorites);
        assertEquals(2, favorites.getChildCount());
        assertEquals("One", ((TextView) favorites.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Two", ((TextView) favorites.getChildAt(1).findViewById(R.id.title)).getText().toString());

        favorites.getChildAt(0).performClick();
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PushDelivery.settle(1);
        TextView urlField = main.get().findViewById(R.id.url_field);
        assertEquals("http://127.0.0.1:8080/one.html", urlField.getText().toString());

        // The widget's search bar opens the app with the omnibar's field focused and the keyboard up.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.search_bar).performClick();
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        main.windowFocusChanged(true);
        PushDelivery.settle(1);
        assertTrue(urlField.isFocused());
        assertTrue(shadowOf(context.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    /**
     * Once the server turns the feature on, the speed dials show in a bar in the notification
     * shade; a tap on one opens it, and the bar's switch in the notification settings takes it away.
     */
    @Test
    public void theFavoritesBarShowsTheSpeedDialsUntilItsSwitchIsTurnedOff() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        // No reader-mode prompt over the page: its sheet would hold back the settings page.
        LeanplumManager.getSettingsManager().setReaderMode(SettingsManager.ReaderMode.DISABLED);
        ActivityController<MiniActivity> main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Context context = RuntimeEnvironment.getApplication();
        // The recommended settings the proxy server pushes: the favorites bar's flag, no OBML, no lists.
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        out.writeInt(262144);
        out.writeBoolean(false);
        out.writeShort(-1);
        out.writeShort(-1);
        DynamicContentManager.newContent(PushChannel.RECOMMENDED_SETTINGS.channelId, 1, payload.toByteArray());
        FavoriteManager.getInstance().createFavorite("One", "http://127.0.0.1:8080/one.html", null);
        PushDelivery.settle(1);
        FavoriteManager.getInstance().createFavorite("Two", "http://127.0.0.1:8080/two.html", null);
        PushDelivery.settle(1);

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        ViewGroup bar = (ViewGroup) shadowOf(notifications).getNotification(1338).contentView.apply(context, null);
        ViewGroup favorites = bar.findViewById(R.id.favorite_bar);
        assertEquals("One", ((TextView) favorites.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Two", ((TextView) favorites.getChildAt(1).findViewById(R.id.title)).getText().toString());

        favorites.getChildAt(1).findViewById(R.id.favorite).performClick();
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PushDelivery.settle(1);
        TextView urlField = main.get().findViewById(R.id.url_field);
        assertEquals("http://127.0.0.1:8080/two.html", urlField.getText().toString());

        // The bar holds the first five speed dials: a sixth moved to the front shows first.
        for (String name : new String[] {"three", "four", "five", "six"}) {
            FavoriteManager.getInstance().createFavorite(name, "http://127.0.0.1:8080/" + name + ".html", null);
            PushDelivery.settle(1);
        }
        FavoriteManager.getInstance().moveToFolderAt(FavoriteManager.getInstance().findByUrl("http://127.0.0.1:8080/six.html"),
                FavoriteManager.getInstance().getRootFolder(), 0);
        PushDelivery.settle(1);
        bar = (ViewGroup) shadowOf(notifications).getNotification(1338).contentView.apply(context, null);
        favorites = bar.findViewById(R.id.favorite_bar);
        assertEquals("six", ((TextView) favorites.getChildAt(0).findViewById(R.id.title)).getText().toString());

        MiniActivity activity = main.get();
        activity.openSettings();
        PushDelivery.settle(1);
        activity.findViewById(R.id.settings_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.favorite_notification_bar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View enable = activity.findViewById(R.id.favorite_notification_bar_enable);
        enable.performClick();
        PushDelivery.settle(1);
        assertNull(shadowOf(notifications).getNotification(1338));
    }
}

package com.opera.android.app_widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.ShadowJobWorkScheduler;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.firebase.PushDelivery;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import unnamed.LeanplumManager;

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
    }
}

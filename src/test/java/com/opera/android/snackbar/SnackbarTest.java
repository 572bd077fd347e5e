package com.opera.android.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.news.newsfeed.ShowMessageAlertSnackEvent;
import com.opera.android.startpage.events.ShowNewsOfflineSnackEvent;
import com.opera.mini.nativc.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class SnackbarTest {
    @After
    public void forgetTheTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private static MiniActivity startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theNewsOfflineSnackShowsItsTextAndItsActionRunsTheCallback() {
        MiniActivity activity = startApp();
        AtomicBoolean dismissedHolder = new AtomicBoolean();

        EventBus.post(new ShowNewsOfflineSnackEvent(() -> dismissedHolder.set(true)));
        shadowOf(Looper.getMainLooper()).idle();

        SnackbarLayout snackbar = activity.findViewById(R.id.snackbar);
        assertTrue(snackbar.isShown());
        assertEquals("No connection", ((TextView) snackbar.findViewById(R.id.snackbar_text)).getText().toString());
        TextView action = snackbar.findViewById(R.id.snackbar_action);
        assertEquals("OK", action.getText().toString());

        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissedHolder.get());
    }

    @Test
    public void theMessageAlertSnackTellsHowManyMessagesCame() {
        MiniActivity activity = startApp();

        EventBus.post(new ShowMessageAlertSnackEvent(3));
        shadowOf(Looper.getMainLooper()).idle();

        SnackbarLayout snackbar = activity.findViewById(R.id.snackbar);
        assertTrue(snackbar.isShown());
        assertEquals("3 new messages", ((TextView) snackbar.findViewById(R.id.snackbar_text)).getText().toString());
    }
}

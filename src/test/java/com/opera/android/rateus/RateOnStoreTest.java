package com.opera.android.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.RateAction;
import unnamed.RateDialog;

/** The rate prompt keeps its count in statics, so the rating runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class RateOnStoreTest {
    /**
     * The prompt's rate button opens the app's store page; while the store is in front the hint
     * that tells how to rate shows over it, a touch dismisses it, and back in the app the thanks
     * toast shows.
     */
    @Test
    public void theRateButtonOpensTheStorePageWithTheHintOverIt() {
        ActivityController<MiniActivity> controller = RateUsTest.openTheSeventyFifthPage();
        MiniActivity activity = controller.get();
        Application application = RuntimeEnvironment.getApplication();
        ((RateDialog) RateUsTest.dialog(activity, RateDialog.class)).getView().findViewById(R.id.rate_us_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + application.getPackageName(), store.getDataString());
        assertEquals(RateAction.RATED.code, application.getSharedPreferences("rateapplication", 0).getInt("last_action", -1));

        // The user has let the app draw over others, so the hint shows over the store.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(HintService.class.getName(), started.getComponent().getClassName());
        ServiceController<HintService> hint = Robolectric.buildService(HintService.class, started).create().startCommand(0, 1);
        View overlay = hint.get().hintView;
        TextView title = overlay.findViewById(R.id.hint_popup_header);
        assertEquals(application.getString(R.string.rate_overlay_title), title.getText().toString());
        assertTrue(((ShadowWindowManagerImpl) shadowOf(application.getSystemService(WindowManager.class))).getViews().contains(overlay));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shadowOf(hint.get()).isStoppedBySelf());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HintService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        assertEquals(application.getString(R.string.feedback_thanks), activity.toaster.currentToast.message.toString());
    }
}

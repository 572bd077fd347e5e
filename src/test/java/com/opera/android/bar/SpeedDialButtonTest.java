package com.opera.android.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.opera.android.MiniActivity;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.sync.ShadowNativeSyncManager;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppServices;
import unnamed.EventBus;
import unnamed.NativeFavoriteItem;
import unnamed.LeanplumManager;
import unnamed.SyncedSpeedDialsFragment;

/**
 * A large tablet (the tablet layout, chosen by default there): the omnibar's left side holds
 * back, forward and the speed dial button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SpeedDialButtonTest {
    ActivityController<MiniActivity> controller;
    MiniActivity activity;

    @Before
    public void startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
    }

    @After
    public void endApp() {
        if (controller != null) {
            controller.destroy();
        }
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    /** From a page, the speed dial button beside the omnibar brings the start page back. */
    @Test
    public void speedDialButtonOpensTheStartPage() {
        start();
        EventBus.post(new BrowserGotoOperation("http://127.0.0.1/page", Browser.NavigationReason.Typed, true));
        idle();
        assertEquals("http://127.0.0.1/page", AppServices.getSortingProvider().getActiveTab().getUrl());

        View button = activity.findViewById(R.id.speed_dial_button);
        assertTrue(button.isShown());
        button.performClick();
        idle();
        assertEquals("operaui://startpage", AppServices.getSortingProvider().getActiveTab().getUrl());
    }

    /** Signed in to sync, the same button lists the speed dials of the account's other devices. */
    @Test
    public void signedInTheSpeedDialButtonShowsOtherDevicesSpeedDials() {
        ShadowNativeSyncManager.serverDevice("Laptop", 3, new String[0][],
                new String[][] {{"Docs", "https://docs.example/"}});
        start();
        ShadowNativeSyncManager.signIn("alice", "t0k3n");
        idle();

        View button = activity.findViewById(R.id.speed_dial_button);
        assertTrue(button.isShown());
        button.performClick();
        idle();
        SyncedSpeedDialsFragment dials = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SyncedSpeedDialsFragment) {
                dials = (SyncedSpeedDialsFragment) f;
            }
        }
        View view = dials.getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
        AdapterView<?> grid = view.findViewById(R.id.adapter_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((NativeFavoriteItem) grid.getAdapter().getItem(i)).favorite.getTitle());
        }
        assertEquals(List.of("Docs"), shown);
    }

    void start() {
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        activity = controller.get();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

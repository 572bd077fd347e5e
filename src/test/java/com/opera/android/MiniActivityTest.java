package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppServices;
import unnamed.BrowserTabHost;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class MiniActivityTest {
    @Test
    public void mainUiShowsTheOmnibarAndOpensTheStartPageTab() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        View omniBar = activity.findViewById(R.id.omni_bar);
        assertNotNull(omniBar);
        assertTrue(omniBar.isShown());
        BrowserTabHost host = AppServices.getSortingProvider();
        assertEquals(1, host.getTabCount());
        assertEquals("operaui://startpage", host.getActiveTab().getUrl());
    }

    @Test
    public void aUserWhoHasNotAcceptedTheTermsIsSentToTheLauncher() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppServices.activityConfig.getBrowserClass().getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAssistGestureOpensTheSearch() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MiniActivity activity = controller.get();
        assertFalse(activity.omniBar.getSearchField().hasFocus());

        controller.newIntent(new Intent(Intent.ACTION_ASSIST));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.omniBar.getSearchField().hasFocus());
        controller.destroy();
    }
}

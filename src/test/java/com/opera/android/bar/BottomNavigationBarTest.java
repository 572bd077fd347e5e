package com.opera.android.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.opera.android.MiniActivity;
import com.opera.android.OperaMenu;
import com.opera.android.browser.Browser;
import com.opera.mini.nativc.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AndroidNearbyHostFragment;
import unnamed.AppServices;
import unnamed.LeanplumManager;

/**
 * A phone (the classic layout, chosen by default there): the omnibar has no menu or tab-count
 * button, and the bar below the page has them, with back and forward.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationBarTest {
    ActivityController<MiniActivity> controller;
    MiniActivity activity;

    @After
    public void endApp() {
        // The gallery left on the bus is hidden and the app closed, so that neither takes part in
        // the next test's app.
        activity.tabGallery.gallery.hide();
        controller.pause().stop().destroy();
        AppServices.getFileSharingManager().preferences.edit().putBoolean("enabled", true).commit();
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void bottomBarButtonsStepThroughThePagesAndOpenTheStartPageTheMenuAndTabs() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        // File sharing runs over Wi-Fi Direct, which the phone has.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        activity = controller.get();
        idle();
        View menuButton = activity.findViewById(R.id.bottom_navigation_bar_opera_menu_button);
        View tabsButton = activity.findViewById(R.id.bottom_navigation_bar_tab_count_button);
        View back = activity.findViewById(R.id.bottom_navigation_bar_back_button);
        View forward = activity.findViewById(R.id.bottom_navigation_bar_forward_button);
        assertTrue(menuButton.isShown());
        assertTrue(tabsButton.isShown());
        assertFalse(activity.findViewById(R.id.opera_menu_button).isShown());
        // With file sharing on, the forward button on the start page opens the file-sharing page.
        forward.performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AndroidNearbyHostFragment && f.getView().isShown()));
        activity.onBackPressed();
        idle();
        AppServices.getFileSharingManager().preferences.edit().putBoolean("enabled", false).commit();

        assertFalse(back.isEnabled());
        activity.onLoadUrl("http://127.0.0.1/one", Browser.NavigationReason.Typed);
        idle();
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        back.performClick();
        idle();
        assertEquals("operaui://startpage", AppServices.getSortingProvider().getActiveTab().getUrl());
        assertTrue(forward.isEnabled());
        forward.performClick();
        idle();
        assertEquals("http://127.0.0.1/one", AppServices.getSortingProvider().getActiveTab().getUrl());
        activity.findViewById(R.id.bottom_navigation_bar_home_button).performClick();
        idle();
        assertEquals("operaui://startpage", AppServices.getSortingProvider().getActiveTab().getUrl());

        // A long press on the tab-count button opens the search in the omnibar's field.
        tabsButton.performLongClick();
        idle();
        assertTrue(activity.findViewById(R.id.url_field).isFocused());

        menuButton.performClick();
        idle();
        assertTrue(((OperaMenu) activity.findViewById(R.id.opera_menu)).isMenuShown());
        activity.onBackPressed();
        idle();

        tabsButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.findViewById(R.id.tab_gallery_container).isShown());
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

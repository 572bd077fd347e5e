package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppServices;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;

@RunWith(RobolectricTestRunner.class)
public class RecentlyClosedTabsTest {
    private ActivityController<MiniActivity> controller;

    @After
    public void closeApp() {
        // The bus and the tab host outlive the test: the next test starts a fresh app.
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void aTabClosedInAnEarlierSessionIsReopenedFromTheDialog() {
        RecentlyClosedTabs.instance = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppServices.getPreferences(PrefCategory.CLOSED_TABS).edit()
                .putString("recently_closed_tabs_item_title_0", "closed.example")
                .putString("recently_closed_tabs_item_url_0", "operaui://startpage").commit();
        BrowserTabHost host = AppServices.getSortingProvider();
        int count = host.getTabCount();

        EventBus.post(new RecentlyClosedTabs.ShowOperation());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup list = dialog.findViewById(R.id.container);
        assertEquals(1, list.getChildCount());
        TextView item = (TextView) list.getChildAt(0);
        assertEquals("closed.example", item.getText().toString());

        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getTabCount() > count);
        assertEquals("operaui://startpage", host.getTabs().get(count).getUrl());
        assertFalse(dialog.isShowing());
        assertTrue(RecentlyClosedTabs.hasNoTabs());
        assertFalse(AppServices.getPreferences(PrefCategory.CLOSED_TABS).contains("recently_closed_tabs_item_url_0"));
    }
}

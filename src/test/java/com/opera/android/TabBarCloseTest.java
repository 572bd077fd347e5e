package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class TabBarCloseTest {
    private ActivityController<MiniActivity> controller;

    private MiniActivity startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void closeApp() {
        // The bus and the tab host outlive the test: the next test starts a fresh app.
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void closeAPrivateTabAndCloseAll() {
        MiniActivity activity = startApp();
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab first = host.getActiveTab();
        activity.findViewById(R.id.tab_bar_add_tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int count = host.getTabCount();
        BrowserTab second = host.getActiveTab();

        // The selected tab shows its close button; a click closes it and selects its neighbour.
        TabBar.Container strip = activity.findViewById(R.id.tab_bar_container);
        View close = strip.viewFor(second).findViewById(R.id.tab_bar_tab_close);
        assertTrue(close.isShown());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(count - 1, host.getTabCount());
        assertFalse(host.getTabs().contains(second));
        assertSame(first, host.getActiveTab());
        assertEquals(count - 1, strip.tabViews.size());

        activity.openPrivateTab();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.opera.android.browser.Browser.Mode.Private, host.getActiveTab().getMode());
        assertTrue(activity.findViewById(R.id.tab_bar_private_mode).isShown());

        EventBus.post(new CloseAllTabsOperation(CloseAllTabsOperation.Scope.AllInCategory));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("operaui://startpage", host.getActiveTab().getUrl());
    }
}

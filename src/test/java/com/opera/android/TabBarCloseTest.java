package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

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
        shadowOf(Looper.getMainLooper()).idle();
        int count = host.getTabCount();

        // Fails: ContentTab.remove -> OBMLView.remove, OBMLView.handler is null (OBMLView.initStatics
        // runs only in AppInitRunnable, which nothing starts).
        EventBus.post(new com.opera.android.browser.CloseTabOperation(first));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count - 1, host.getTabCount());

        // Fails: BrowserFragment.setDisplayMode -> WebviewBrowserManager.setMode, TurboManager.getProxy()
        // is null (no Turbo proxy is started).
        activity.openPrivateTab();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.opera.android.browser.Browser.Mode.Private, host.getActiveTab().getMode());
        org.junit.Assert.assertTrue(activity.findViewById(R.id.tab_bar_private_mode).isShown());

        EventBus.post(new CloseAllTabsOperation(CloseAllTabsOperation.Scope.AllInCategory));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("operaui://startpage", host.getActiveTab().getUrl());
    }
}

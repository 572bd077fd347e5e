package com.opera.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.MiniActivity;
import com.opera.android.ReloadOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {
    @Test
    public void aTypedUrlLoadsInTheActiveTabAndBackForwardReloadAndStopFollow() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab tab = host.getActiveTab();

        activity.onLoadUrl("http://127.0.0.1:8080/one.html", Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.getTabCount());
        assertEquals("http://127.0.0.1:8080/one.html", host.getActiveTab().getUrl());

        EventBus.post(new BrowserNavigationOperation(BrowserNavigationOperation.NavigationDirection.BACK, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("operaui://startpage", tab.getUrl());
        assertTrue(tab.canGoForward());

        EventBus.post(new BrowserNavigationOperation(BrowserNavigationOperation.NavigationDirection.FORWARD, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8080/one.html", tab.getUrl());

        EventBus.post(new ReloadOperation());
        EventBus.post(new BrowserStopLoadOperation());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8080/one.html", tab.getUrl());
        assertFalse(tab.isLoading());
    }
}

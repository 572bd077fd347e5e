package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.browser.Browser;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.ContentTab;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class OpenInNewTabTest {
    @Test
    public void aLinkOpenedInANewTabLoadsInABackgroundWebViewTab() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);

        EventBus.post(new OpenInNewTabOperation("http://127.0.0.1:1/link", true));
        shadowOf(Looper.getMainLooper()).idle();

        BrowserTabHost host = AppServices.getSortingProvider();
        assertEquals(2, host.getTabCount());
        assertEquals("operaui://startpage", host.getActiveTab().getUrl());
        BrowserTab opened = host.tabs.get(0) == host.getActiveTab() ? host.tabs.get(1) : host.tabs.get(0);
        assertEquals(Browser.ViewType.WebviewDirect, opened.getType());
        WebviewBrowserView view = (WebviewBrowserView) ((ContentTab) opened).getContent();
        assertEquals("http://127.0.0.1:1/link", shadowOf(view.webView).getLastLoadedUrl());
    }
}

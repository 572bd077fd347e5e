package com.opera.android.browser.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.opera.android.MiniActivity;
import com.opera.android.OpenInNewTabOperation;
import com.opera.android.ChangeTabOperation;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.ContentTab;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullscreenVideoTest {
    @Test
    public void aPageVideoGoesFullscreenOverTheWindowAndComesBack() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page is opened in a new tab (a WebView page) and the user switches to it.
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab startPage = host.getActiveTab();
        EventBus.post(new OpenInNewTabOperation("http://127.0.0.1:1/video.html", true));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab opened = host.tabs.get(0) == startPage ? host.tabs.get(1) : host.tabs.get(0);
        EventBus.post(new ChangeTabOperation(startPage, opened));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(opened, host.getActiveTab());
        WebviewBrowserView page = (WebviewBrowserView) ((ContentTab) opened).getContent();
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();

        // The page's video asks for fullscreen.
        View video = new FrameLayout(activity);
        boolean[] hidden = new boolean[1];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(decor, video.getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.top_toolbar_placeholder).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back from fullscreen: the video leaves the window and the page is told.
        chrome.onHideCustomView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_toolbar_placeholder).getVisibility());

        // Fullscreen again, left with Back: the video leaves, the page is told and the tab stays.
        hidden[0] = false;
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(opened, host.getActiveTab());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_toolbar_placeholder).getVisibility());
    }
}

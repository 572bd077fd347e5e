package com.opera.android.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import com.opera.android.MiniActivity;
import com.opera.android.OpenInNewTabOperation;
import com.opera.android.browser.ErrorPage;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.ContentTab;
import unnamed.CookieSyncController;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullToRefreshTest {
    @After
    public void forgetTheApp() {
        AppServices.sortingProvider = null;
        CookieSyncController.INSTANCE = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void pullingDownTheErrorPageTurnsTheSpinnerAndReloadsThePage() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab start = host.getActiveTab();
        EventBus.post(new OpenInNewTabOperation("http://nohost.invalid/lost-page", true));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab tab = host.tabs.get(0) == start ? host.tabs.get(1) : host.tabs.get(0);
        host.setActiveTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        WebviewBrowserView view = (WebviewBrowserView) ((ContentTab) tab).getContent();
        WebViewClient client = shadowOf(view.webView).getWebViewClient();
        client.onPageStarted(view.webView, "http://nohost.invalid/lost-page", null);
        client.onReceivedError(view.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
                "http://nohost.invalid/lost-page");
        shadowOf(Looper.getMainLooper()).idle();
        ErrorPage errorPage = activity.browserFragment.errorPage;
        PullSpinner spinner = activity.findViewById(R.id.pull_spinner);
        int reloads = shadowOf(view.webView).getReloadInvocations();

        long down = SystemClock.uptimeMillis();
        errorPage.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int i = 1; i <= 20; i++) {
            errorPage.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 100, 50 + i * 40, 0));
        }
        assertTrue(spinner.isShown());
        assertTrue(spinner.isFullyPulled());
        errorPage.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 100, 850, 0));

        assertEquals(reloads + 1, shadowOf(view.webView).getReloadInvocations());
        assertEquals(2, spinner.getResolvedMode());
        assertTrue(spinner.isShown());
    }
}

package com.opera.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.opera.android.MiniActivity;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.obml.ShadowOBMLView;
import com.opera.android.browser.obml.ShadowTrafficRouter;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.libturbo.ShadowProxy;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.time.Duration;
import java.net.InetSocketAddress;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.ProxySettings;
import unnamed.TurboManager;

@RunWith(RobolectricTestRunner.class)
public class PagePathsTest {
    /** Served once for the class: the app keeps its Turbo proxy from its first start in this JVM. */
    private static HttpServer turboProxy;
    private MiniActivity activity;

    @Before
    public void startTheAppWithTheTurboProxyServedOnLoopback() throws Exception {
        if (turboProxy == null) {
            turboProxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            turboProxy.start();
        }
        ShadowProxy.servedPort = turboProxy.getAddress().getPort();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The bus and the tab host outlive a test: the next test starts a fresh app.
    @After
    public void closeApp() {
        EventBus.unregister(activity.busHandler);
        EventBus.unregister(activity.eventHandler);
        // The sync of the host's tabs goes with the host.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;
    }

    private BrowserTab type(SettingsManager.CompressionMode mode, String url) {
        LeanplumManager.getSettingsManager().setCompressionMode(mode);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onLoadUrl(url, Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idle();
        return AppServices.getSortingProvider().getActiveTab();
    }

    @Test
    public void withoutSavingsAPageLoadsInAWebViewDirectly() {
        // The start page shows nothing of the WebViews' container (nor the view it keeps there).
        assertFalse(activity.findViewById(R.id.webview_container_view).isShown());
        BrowserTab tab = type(SettingsManager.CompressionMode.NO_COMPRESSION, "http://127.0.0.1:1/direct");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.webview_container_view).isShown());

        assertEquals(Browser.ViewType.WebviewDirect, tab.getType());
        WebviewBrowserView view = (WebviewBrowserView) tab.getSession();
        assertEquals("http://127.0.0.1:1/direct", shadowOf(view.webView).getLastLoadedUrl());
        assertNull(ProxySettings.pendingProxy);
    }

    @Test
    public void aWebViewPageNamesThisDeviceInItsUserAgent() {
        BrowserTab tab = type(SettingsManager.CompressionMode.NO_COMPRESSION, "http://127.0.0.1:1/agent");

        String userAgent = ((WebviewBrowserView) tab.getSession()).webView.getSettings().getUserAgentString();
        assertTrue(userAgent, userAgent.contains("Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/"));
    }

    @Test
    public void aHostAndPortTypedWithoutASchemeLoadsOverHttp() {
        BrowserTab tab = type(SettingsManager.CompressionMode.NO_COMPRESSION, "127.0.0.1:1/no-scheme");

        assertEquals(Browser.ViewType.WebviewDirect, tab.getType());
        WebviewBrowserView view = (WebviewBrowserView) tab.getSession();
        assertEquals("http://127.0.0.1:1/no-scheme", shadowOf(view.webView).getLastLoadedUrl());
    }

    @Test
    public void backFromTheFirstTypedPageReturnsToTheStartPage() {
        BrowserTab tab = type(SettingsManager.CompressionMode.NO_COMPRESSION, "http://127.0.0.1:1/first");
        assertNull(tab.getNewsEvent());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("operaui://startpage", tab.getUrl());
        assertEquals(Browser.ViewType.OBML, tab.getType());
        assertNotNull(tab.getNewsEvent());
        assertFalse(tab.canGoBack());
        assertTrue(tab.canGoForward());
    }

    @Test
    public void aTabMovedFromObmlToAWebViewTakesTheTitleTheWebViewReceives() {
        ShadowOBMLView.titles.put("http://127.0.0.1:1/compressed", "Compressed page");
        BrowserTab tab = type(SettingsManager.CompressionMode.OBML, "http://127.0.0.1:1/compressed");
        assertEquals("Compressed page", tab.getTitle());
        tab = type(SettingsManager.CompressionMode.NO_COMPRESSION, "http://127.0.0.1:1/direct-page");
        WebView webView = ((WebviewBrowserView) tab.getSession()).webView;

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Direct page");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Direct page", tab.getTitle());
    }

    @Test
    public void highSavingsLoadsAPageInAWebViewThroughTheTurboProxy() throws Exception {
        int port = turboProxy.getAddress().getPort();
        for (int i = 0; i < 100 && (TurboManager.getProxy() == null || TurboManager.getProxy().getPort() != port); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BrowserTab tab = type(SettingsManager.CompressionMode.TURBO, "http://127.0.0.1:1/turbo");

        assertEquals(Browser.ViewType.WebviewTurbo, tab.getType());
        WebviewBrowserView view = (WebviewBrowserView) tab.getSession();
        assertEquals("http://127.0.0.1:1/turbo", shadowOf(view.webView).getLastLoadedUrl());
        assertEquals("127.0.0.1", ProxySettings.pendingProxy.host);
        assertEquals(port, ProxySettings.pendingProxy.port);
        // From API 19 the proxy goes to the WebView's proxy-change receivers; Robolectric's WebView
        // registers none, so the proxy is not counted as applied and a retry is queued.
        assertNull(ProxySettings.appliedProxy);
        assertTrue(ProxySettings.handler.hasMessages(1));
    }

    @Test
    public void aPageTheTurboProxyBypassesLoadsDirectly() throws Exception {
        BrowserTab tab = type(SettingsManager.CompressionMode.TURBO, "http://127.0.0.1:1/first-turbo");
        assertEquals(Browser.ViewType.WebviewTurbo, tab.getType());

        // The proxy cannot serve a page the tab moves to and hands it back.
        TurboManager.getProxy().bypassCallback("http://127.0.0.1:1/bypassed", "http://127.0.0.1:1/first-turbo", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(tab, AppServices.getSortingProvider().getActiveTab());
        assertEquals(Browser.ViewType.WebviewDirect, tab.getType());
        WebviewBrowserView view = (WebviewBrowserView) tab.getSession();
        assertEquals("http://127.0.0.1:1/bypassed", shadowOf(view.webView).getLastLoadedUrl());
    }

    @Test
    public void extremeSavingsRendersAPageWithObml() {
        ShadowOBMLView.titles.put("http://127.0.0.1:1/obml", "Small screens, big pages");
        BrowserTab tab = type(SettingsManager.CompressionMode.OBML, "http://127.0.0.1:1/obml");

        assertEquals(Browser.ViewType.OBML, tab.getType());
        assertEquals("http://127.0.0.1:1/obml", tab.getUrl());
        assertEquals("Small screens, big pages", tab.getTitle());
        assertFalse(tab.isLoading());
        assertNull(ShadowDialog.getLatestDialog());
        assertSame(tab.getSession(), OBMLView.current);
    }

    @Test
    public void extremeSavingsSendsAUrlTheRouterPutsOnTheTurboSlotToATurboWebView() {
        ShadowTrafficRouter.slots.put("http://127.0.0.1:1/routed", 253);

        BrowserTab tab = type(SettingsManager.CompressionMode.OBML, "http://127.0.0.1:1/routed");

        assertEquals(Browser.ViewType.WebviewTurbo, tab.getType());
        assertTrue(tab.getSession() instanceof WebviewBrowserView);
        assertNotNull(TurboManager.getProxy());
    }
}

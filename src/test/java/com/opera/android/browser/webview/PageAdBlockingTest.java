package com.opera.android.browser.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.bar.badge.OmniBadgeButton;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AdsStats;
import unnamed.AppServices;
import unnamed.ContentTab;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.PushChannel;
import unnamed.RulesSource;

@RunWith(RobolectricTestRunner.class)
public class PageAdBlockingTest {
    private static WebResourceRequest request(final String url, final String accept) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("Accept", accept);
            }
        };
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private ActivityController<MiniActivity> controller;

    // The bus and the tab host outlive a test: the next test starts a fresh app.
    @After
    public void closeApp() {
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        controller.pause().stop().destroy();
        // The sync of the host's tabs goes with the host.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setAdBlocking(false);
    }

    private void startAppWithThePushedBlockList() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RulesSource.getInstance().awaitLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        // The proxy pushes the block list: requests to ads.example are blocked.
        DynamicContentManager.newContent(PushChannel.ADBLOCK_LIST.channelId, 1,
                gzip("[default]\nBLACK.PLAIN = ([\"/DIRECT/\": ({\"ads.example\"})])\n"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = ShadowDownloadingWebView.class)
    public void withTheSettingOnAPageOpenedThroughTurboHasItsAdsBlocked() throws Exception {
        startAppWithThePushedBlockList();
        LeanplumManager.getSettingsManager().setAdBlocking(true);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.TURBO);
        EventBus.post(new BrowserGotoOperation("http://127.0.0.1/turbo-news", Browser.NavigationReason.Typed, true));
        shadowOf(Looper.getMainLooper()).idle();
        ContentTab tab = (ContentTab) AppServices.getSortingProvider().getActiveTab();
        assertEquals(Browser.ViewType.WebviewTurbo, tab.getType());
        WebView webView = ((WebviewBrowserView) tab.view).webView;

        WebResourceResponse ad = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, request("http://ads.example/tracker.js", "*/*"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(ad);
        assertEquals(1, tab.adsBlocked);
        // A tap on the omnibar's ad blocking badge shows the bar with the page's count.
        OmniBadgeButton badge = controller.get().findViewById(R.id.page_badge_button);
        assertEquals(OmniBadgeButton.BadgeState.AdBlockingOn, badge.badgeState);
        badge.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = controller.get().findViewById(R.id.badge_bar).findViewById(R.id.label1);
        assertTrue(label.isShown());
        assertEquals("1 ads blocked", label.getText().toString());
    }

    @Test
    public void anAdOnAWebPageIsBlockedByThePushedListAndCountedOnTheTab() throws Exception {
        startAppWithThePushedBlockList();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        EventBus.post(new BrowserGotoOperation("http://127.0.0.1/news", Browser.NavigationReason.Typed, true));
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setAdBlocking(true);
        shadowOf(Looper.getMainLooper()).idle();
        ContentTab tab = (ContentTab) AppServices.getSortingProvider().getActiveTab();
        WebView webView = ((WebviewBrowserView) tab.view).webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        int blockedBefore = AdsStats.getInstance().getBlockedCount();

        WebResourceResponse ad = client.shouldInterceptRequest(webView, request("http://ads.example/banner.png", "image/webp"));
        WebResourceResponse picture = client.shouldInterceptRequest(webView, request("http://127.0.0.1/photo.png", "image/webp"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(ad);
        assertEquals("image/webp", ad.getMimeType());
        assertNull(picture);
        assertEquals(1, tab.adsBlocked);
        assertEquals(blockedBefore + 1, AdsStats.getInstance().getBlockedCount());
    }
}

package com.opera.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.OpenInNewTabOperation;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.obml.ShadowOBMLView;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.time.Duration;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.ContentTab;
import unnamed.CookieSyncController;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class PageErrorsTest {
    private MiniActivity activity;

    // The bus and the tab host outlive a test: the next test starts a fresh app.
    @After
    public void closeApp() {
        EventBus.unregister(activity.busHandler);
        EventBus.unregister(activity.eventHandler);
        // The sync of the host's tabs goes with the host.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;
        CookieSyncController.INSTANCE = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private MiniActivity startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        return activity;
    }

    private static WebviewBrowserView openInWebView(MiniActivity activity, String url) {
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab start = host.getActiveTab();
        EventBus.post(new OpenInNewTabOperation(url, true));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab opened = host.tabs.get(0) == start ? host.tabs.get(1) : host.tabs.get(0);
        host.setActiveTab(opened);
        shadowOf(Looper.getMainLooper()).idle();
        return (WebviewBrowserView) ((ContentTab) opened).getContent();
    }

    @Test
    public void aBlockedUrlIsOpenedOnlyWhenTheUserInsists() {
        MiniActivity activity = startApp();
        BrowserTab tab = AppServices.getSortingProvider().getActiveTab();

        EventBus.post(new BlacklistedUrlEvent("http://127.0.0.1:1/harmful", null, tab, "malware"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView message = activity.findViewById(R.id.blacklisted_url_message);
        assertTrue(message.isShown());
        assertEquals(activity.getString(R.string.blacklisted_url_message_text), message.getText().toString());
        assertEquals("operaui://startpage", tab.getUrl());
        // The sheet stands at the bottom of the popup layer.
        View sheet = (View) message.getParent().getParent();
        assertEquals(((View) sheet.getParent()).getHeight(), sheet.getBottom());

        activity.findViewById(R.id.blacklisted_open_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("http://127.0.0.1:1/harmful", tab.getUrl());
        assertTrue(ProtocolsHandler.allowedUrls.contains("http://127.0.0.1:1/harmful"));
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorPageOfferingASearchForItsAddress() {
        MiniActivity activity = startApp();
        WebviewBrowserView view = openInWebView(activity, "http://nohost.invalid/lost-page");
        WebViewClient client = shadowOf(view.webView).getWebViewClient();

        client.onPageStarted(view.webView, "http://nohost.invalid/lost-page", null);
        client.onReceivedError(view.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
                "http://nohost.invalid/lost-page");
        shadowOf(Looper.getMainLooper()).idle();

        TextView suggestion = activity.findViewById(R.id.search_text_view);
        assertTrue(activity.findViewById(R.id.error_page_info).isShown());
        assertTrue(suggestion.isShown());
        assertEquals(activity.getString(R.string.search_suggestion_error_page, "nohost.invalid"),
                suggestion.getText().toString());
    }

    @Test
    public void aPageWithNoPathThatFailsAfterAnEarlierErrorShowsTheErrorPageAgain() {
        MiniActivity activity = startApp();
        WebviewBrowserView view = openInWebView(activity, "http://nohost.invalid/lost-page");
        WebViewClient client = shadowOf(view.webView).getWebViewClient();
        client.onPageStarted(view.webView, "http://nohost.invalid/lost-page", null);
        client.onReceivedError(view.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
                "http://nohost.invalid/lost-page");
        client.onPageFinished(view.webView, "http://nohost.invalid/lost-page");
        shadowOf(Looper.getMainLooper()).idle();

        // The user types an address with nothing after the prefix; it fails too.
        activity.onLoadUrl("http://www.", Browser.NavigationReason.Typed);
        client.onPageStarted(view.webView, "http://www.", null);
        shadowOf(Looper.getMainLooper()).idle();
        client.onReceivedError(view.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
                "http://www.");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.error_page_info).isShown());
        assertFalse(activity.findViewById(R.id.search_text_view).isShown());
    }

    @Test
    public void aCertificateErrorAsksTheUserAndProceedsOnlyWhenTold() {
        MiniActivity activity = startApp();
        WebviewBrowserView view = openInWebView(activity, "https://127.0.0.1:1/secure");
        WebViewClient client = shadowOf(view.webView).getWebViewClient();
        boolean[] answer = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = true;
            }

            @Override
            public void cancel() {
                answer[1] = true;
            }
        };
        SslCertificate certificate = new SslCertificate("127.0.0.1", "Test CA", new Date(0L), new Date(0L));

        client.onReceivedSslError(view.webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://127.0.0.1:1/secure"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView reason = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.error_layout)).getChildAt(0);
        assertTrue(reason.isShown());
        assertEquals(activity.getString(R.string.security_warning_dialog_untrusted), reason.getText().toString());
        assertFalse(answer[0]);

        activity.findViewById(R.id.proceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer[0]);
        assertFalse(answer[1]);

        // Asked again, Back closes the warning and cancels the load; the page stays.
        client.onReceivedSslError(view.webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://127.0.0.1:1/secure"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.proceed).isShown());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(answer[1]);
        assertEquals(null, activity.findViewById(R.id.proceed));
        assertEquals(2, AppServices.getSortingProvider().getTabCount());
    }

    @Test
    public void aTypedUrlOfAnAppsSchemeStartsThatApp() throws Exception {
        MiniActivity activity = startApp();
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);

        activity.onLoadUrl("market://details?id=com.example", Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example", started.getDataString());
        assertEquals("operaui://startpage", AppServices.getSortingProvider().getActiveTab().getUrl());
    }

    @Test
    public void aLinkOfAnUnknownProtocolIsExplainedInADialog() throws Exception {
        MiniActivity activity = startApp();
        OBMLView page = (OBMLView) ((ContentTab) AppServices.getSortingProvider().getActiveTab()).getContent();

        // The renderer asks the page to open a link it cannot load itself.
        Method platformRequest = OBMLView.class.getDeclaredMethod("platformRequest", String.class, String.class);
        platformRequest.setAccessible(true);
        platformRequest.invoke(page, "blob:http://127.0.0.1:1/data", null);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> shown = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(shown,
                activity.getString(R.string.unknown_protocol_dialog, "blob:"), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPageTheServerCannotCompressOffersToReloadItWithoutDataSavings() {
        MiniActivity activity = startApp();
        SettingsManager settings = LeanplumManager.getSettingsManager();
        settings.setCompressionMode(SettingsManager.CompressionMode.OBML);
        ShadowOBMLView.compressionBlocked.add("http://127.0.0.1:1/uncompressible");

        activity.onLoadUrl("http://127.0.0.1:1/uncompressible", Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Button reload = activity.findViewById(R.id.accept_button);
        assertTrue(reload.isShown());
        assertEquals(activity.getString(R.string.reload_page_button), reload.getText().toString());
        // The sheet stands at the bottom of the popup layer.
        View sheet = (View) reload.getParent().getParent().getParent();
        assertEquals(((View) sheet.getParent()).getHeight(), sheet.getBottom());

        reload.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SettingsManager.CompressionMode.NO_COMPRESSION, settings.getCompressionMode());
        BrowserTab tab = AppServices.getSortingProvider().getActiveTab();
        assertEquals(Browser.ViewType.WebviewDirect, tab.getType());
        assertEquals("http://127.0.0.1:1/uncompressible",
                shadowOf(((WebviewBrowserView) tab.getSession()).webView).getLastLoadedUrl());
        assertEquals(null, activity.findViewById(R.id.accept_button));
    }
}

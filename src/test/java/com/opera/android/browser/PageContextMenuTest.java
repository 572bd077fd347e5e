package com.opera.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.ShareDialog;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppServices;
import unnamed.BrowserTabHost;
import unnamed.ContentTab;
import unnamed.Download;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class PageContextMenuTest {
    private static WebView openWebPage() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        EventBus.post(new BrowserGotoOperation("http://127.0.0.1/page", Browser.NavigationReason.Typed, true));
        shadowOf(Looper.getMainLooper()).idle();
        return ((WebviewBrowserView) ((ContentTab) AppServices.getSortingProvider().getActiveTab()).view).webView;
    }

    private static Dialog longPress(WebView webView, int type, String target) {
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, target));
        // The system WebView hands a long press to the view's long-click listener.
        assertTrue(shadowOf((View) webView).getOnLongClickListener().onLongClick(webView));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static List<String> savedUrls() {
        List<String> urls = new ArrayList<>();
        for (Download download : AppServices.getDownloadManager().getDownloads()) {
            urls.add(download.getUrl());
        }
        return urls;
    }

    @Test
    public void aLongPressedLinkCanBeCopiedAndSaved() {
        WebView webView = openWebPage();

        Dialog menu = longPress(webView, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1/next.html");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.context_menu_open_in_new_tab).getVisibility());
        // The menu is wide enough to read: an item stands on one line.
        assertEquals(1, ((TextView) menu.findViewById(R.id.context_menu_copy_link)).getLineCount());
        menu.findViewById(R.id.context_menu_copy_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/next.html", clipboard.getText().toString());

        menu = longPress(webView, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1/report.pdf");
        menu.findViewById(R.id.context_menu_save_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        assertTrue(savedUrls().toString(), savedUrls().contains("http://127.0.0.1/report.pdf"));
    }

    @Test
    public void aLongPressedLinkOpensInANewTab() {
        WebView webView = openWebPage();
        BrowserTabHost host = AppServices.getSortingProvider();
        int count = host.getTabCount();

        Dialog menu = longPress(webView, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1/other.html");
        menu.findViewById(R.id.context_menu_open_in_new_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(menu.isShowing());
        assertEquals(count + 1, host.getTabCount());
        WebView opened = ((WebviewBrowserView) host.getActiveTab().getSession()).webView;
        assertTrue(opened != webView);
        assertEquals("http://127.0.0.1/other.html", shadowOf(opened).getLastLoadedUrl());
    }

    @Test
    public void aLongPressedImageCanBeSavedSharedAndOpened() {
        WebView webView = openWebPage();

        Dialog menu = longPress(webView, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1/photo.jpg");
        assertEquals(null, menu.findViewById(R.id.context_menu_open_in_new_tab));
        menu.findViewById(R.id.context_menu_save_url).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        assertTrue(savedUrls().toString(), savedUrls().contains("http://127.0.0.1/photo.jpg"));

        menu = longPress(webView, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1/photo.jpg");
        menu.findViewById(R.id.context_menu_share_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        menu = longPress(webView, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1/photo.jpg");
        menu.findViewById(R.id.context_menu_open_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView opened = ((WebviewBrowserView) AppServices.getSortingProvider().getActiveTab().getSession()).webView;
        assertEquals("http://127.0.0.1/photo.jpg", shadowOf(opened).getLastLoadedUrl());
    }
}

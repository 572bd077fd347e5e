package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.opera.android.browser.Browser;
import com.opera.android.bar.OmnibarContextButton;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.custom_views.LightningView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class OmniBarTest {
    @Test
    public void aUrlTypedInTheOmnibarOpensInTheTabAndStaysInTheUrlField() {
        String url = "http://127.0.0.1:8080/page";
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(url);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        BrowserTabHost host = AppServices.getSortingProvider();
        assertEquals(url, host.getActiveTab().getUrl());

        urlField.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, urlField.getText().toString());
    }

    @Test
    public void aSecurePageShowsThePadlockInTheField() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.OBML);
        EditText urlField = activity.findViewById(R.id.url_field);
        assertEquals(null, urlField.getContentDescription());

        activity.onLoadUrl("https://127.0.0.1:8443/account", Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.tooltip_padlock), String.valueOf(urlField.getContentDescription()));
    }

    @Test
    public void aLoadingPageKeepsItsUrlInTheFieldRatherThanTheAdLabel() {
        String url = "http://127.0.0.1:8080/loading";
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(url);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab tab = AppServices.getSortingProvider().getActiveTab();
        WebView webView = ((WebviewBrowserView) tab.getSession()).webView;

        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tab.isLoading());
        assertEquals(url, urlField.getText().toString());
    }

    @Test
    public void aLoadingPageOffersStopAndALoadedPageReload() {
        String url = "http://127.0.0.1:8080/reload";
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(url);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebviewBrowserView) AppServices.getSortingProvider().getActiveTab().getSession()).webView;
        OmnibarContextButton button = activity.findViewById(R.id.omni_bar_context_button);

        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(OmnibarContextButton.ButtonState.Stop, button.getState());
        assertTrue(button.isShown());
        assertTrue(button.getWidth() > 8);

        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(OmnibarContextButton.ButtonState.Reload, button.getState());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getReloadInvocations() > 0);
    }

    @Test
    public void theLoadingLightningEndsItsWipeOnTheFormItWasToggledTo() throws Exception {
        String url = "http://127.0.0.1:8080/lightning";
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        activity.onLoadUrl(url, Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebviewBrowserView) AppServices.getSortingProvider().getActiveTab().getSession()).webView;
        LightningView lightning = activity.findViewById(R.id.lightning);

        // The load's ticker toggles the glyph; its wipe runs 300 ms of wall-clock time.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(400);
        Drawable shown = lightning.filledShown ? lightning.filledGlyph : lightning.outlineGlyph;
        Bitmap drawn = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        lightning.draw(new Canvas(drawn));
        Bitmap expected = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(expected));
        assertTrue(drawn.sameAs(expected));
    }
}

package com.opera.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppServices;
import unnamed.LeanplumManager;
import unnamed.MiniSettingsConfig;
import unnamed.PrefCategory;
import unnamed.PushChannel;
import unnamed.ShoppingAssistantClient;

/**
 * With the Amazon Assistant app on the phone and the shopping assistant allowed by the proxy's
 * settings, the browser offers to turn it on over a page, once it has been used for a while; turned
 * on, the assistant shows its offers for the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingAssistantTest {
    @Test
    public void aPageOpenedAfterSomeUseOffersTheAssistantWhichShowsItsOffersOnceTurnedOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo assistantApp = new PackageInfo();
        assistantApp.packageName = ShoppingAssistantClient.SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(assistantApp);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        // The fifth session of the browser.
        AppServices.getPreferences(PrefCategory.ANALYTICS).edit().putInt("asm_sc", 5).commit();
        // The proxy's settings, pushed earlier, allow the assistant (flag 32 with the default 512).
        MiniSettingsConfig.getInstance().awaitLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        DynamicContentManager.newContent(PushChannel.MINI_SETTINGS.channelId, 1, new byte[] {0x02, 0x20});
        shadowOf(Looper.getMainLooper()).idle();

        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        // No reader-mode prompt over the page: the assistant waits for the screen to be free.
        LeanplumManager.getSettingsManager().setReaderMode(SettingsManager.ReaderMode.DISABLED);
        String url = "http://127.0.0.1:8080/shop/kettle";
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(url);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        // The page loads in the WebView.
        WebView webView = ((WebviewBrowserView) AppServices.getSortingProvider().getActiveTab().getSession()).webView;
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, url, false);
        shadowOf(Looper.getMainLooper()).idle();

        View sheet = activity.findViewById(R.id.positive_button);
        assertNotNull("the assistant's prompt shows", sheet);
        assertTrue(sheet.isShown());
        sheet.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.getSharedPreferences("amazon_assistant", Context.MODE_PRIVATE).getBoolean("enabled", false));
        assertEquals(1, LeanplumManager.getSettingsManager().getIntSetting("amazon_assistant"));
        assertEquals(url, ((ShoppingAssistantClient) activity.amazonAssistant.assistant).shownUrl);
    }
}

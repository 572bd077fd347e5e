package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.opera.android.MiniActivity;
import com.opera.android.bar.badge.OmniBadgeButton;
import com.opera.android.browser.Browser;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsFragment;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTabTest {
    private static final String URL = "http://127.0.0.1:8080/article.html";
    private MiniActivity activity;

    /** Starts the app and types a page's address; the page loads through the OBML renderer. */
    private BrowserTab openPage() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.OBML);
        type(URL);
        return AppServices.getSortingProvider().getActiveTab();
    }

    private void type(String url) {
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(url);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The bus and the tab host outlive a test, and so does the sync of the host's tabs: the next test starts afresh. */
    @After
    public void closeApp() {
        EventBus.unregister(activity.busHandler);
        EventBus.unregister(activity.eventHandler);
        EventBus.unregister(AppServices.getPushStore().tabListener);
        // So does the omnibar's reader mode badge controller: with its tab closed, it leaves the
        // next test's badge clicks to that test's controller.
        AppServices.getSortingProvider().getActiveTab().remove();
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;
    }

    @Test
    public void afterAPageLoadsThePromptShowsItInTheReaderView() {
        BrowserTab tab = openPage();
        assertEquals(Browser.ViewType.OBML, tab.getType());

        View yes = activity.findViewById(R.id.srm_yes);
        assertTrue(yes.isShown());
        yes.performClick();
        idle();

        assertEquals(Browser.ViewType.Reader, tab.getType());
        assertEquals(URL, tab.getUrl());
    }

    /**
     * Further loads while the prompt is up offer no second prompt; Back closes it as a refusal,
     * and the main menu's pages open.
     */
    @Test
    public void thePromptShowsOnceAndBackClosesIt() {
        openPage();
        for (int i = 0; i < 4; i++) {
            type("http://127.0.0.1:8080/article" + i + ".html");
        }
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "sheet-fragment".equals(f.getTag())).count());

        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(R.id.srm_yes));
        assertEquals(URL.replace("article", "article3"), AppServices.getSortingProvider().getActiveTab().getUrl());
        activity.findViewById(R.id.opera_menu_button).performClick();
        idle();
        activity.findViewById(R.id.menu_settings).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof SettingsFragment);
    }

    @Test
    public void theBadgeLeavesTheReaderViewAndOffersItAgain() {
        BrowserTab tab = openPage();
        activity.findViewById(R.id.srm_yes).performClick();
        idle();
        WebView webView = ((WebviewBrowserView) tab.getSession()).webView;
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        idle();
        OmniBadgeButton badge = activity.findViewById(R.id.page_badge_button);
        assertTrue(badge.isShown());
        assertEquals(OmniBadgeButton.BadgeState.ReaderModeOn, badge.badgeState);

        badge.performClick();
        idle();
        assertEquals(Browser.ViewType.OBML, tab.getType());
        // Left once, the page offers reader mode on the badge rather than in a prompt.
        View prompt = activity.findViewById(R.id.srm_yes);
        assertTrue(prompt == null || !prompt.isShown());
        assertEquals(OmniBadgeButton.BadgeState.ReaderModeOff, badge.badgeState);

        badge.performClick();
        idle();
        assertEquals(Browser.ViewType.Reader, tab.getType());
    }

    /**
     * Left and switched back to reader mode on the badge twice, the page asks a second after the
     * second switch whether reader mode should be the default, in a sheet at the bottom; Yes makes
     * it so and closes the sheet.
     */
    @Test
    public void theSecondSwitchOnTheBadgeAsksForReaderModeByDefault() {
        BrowserTab tab = openPage();
        activity.findViewById(R.id.srm_yes).performClick();
        loadReaderPage(tab);
        OmniBadgeButton badge = activity.findViewById(R.id.page_badge_button);
        for (int i = 0; i < 2; i++) {
            badge.performClick();
            idle();
            badge.performClick();
            loadReaderPage(tab);
        }

        View yes = activity.findViewById(R.id.drm_yes);
        assertTrue(yes.isShown());
        View sheet = (View) yes.getParent().getParent().getParent();
        assertEquals(((View) sheet.getParent()).getHeight(), sheet.getBottom());
        yes.performClick();
        idle();
        assertEquals(SettingsManager.ReaderMode.ENABLED, LeanplumManager.getSettingsManager().getReaderMode());
        assertNull(activity.findViewById(R.id.drm_yes));
    }

    /**
     * A page that opens in another engine keeps the earlier view for Back; clearing the history
     * drops it too, so Back has nowhere to go.
     */
    @Test
    public void clearingTheHistoryDropsTheOtherEnginesPages() {
        BrowserTab tab = openPage();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        type("http://127.0.0.1:8080/other.html");
        assertEquals(Browser.Engine.Webview, tab.getType().engine);
        assertTrue(tab.canGoBack());

        tab.clearHistory();
        idle();
        assertFalse(tab.canGoBack());
    }

    /** The reader view's page loads. */
    private static void loadReaderPage(BrowserTab tab) {
        WebView webView = ((WebviewBrowserView) tab.getSession()).webView;
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}

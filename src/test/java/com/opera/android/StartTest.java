package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.android.bream.DynamicContentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.startup.fragments.InstallFragment;
import com.opera.android.startup.fragments.LanguageFragment;
import com.opera.mini.nativc.R;
import com.opera.mini.nativc.android.Browser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import unnamed.BrowserUtils;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.OnboardingProgressFragment;
import unnamed.PushChannel;
import unnamed.ServerPresets;
import unnamed.StartupActivity;
import unnamed.WebViewDialogFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @After
    public void forgetSettings() {
        // The settings manager is a static that outlives this test's application.
        LeanplumManager.settingsManager = null;
    }

    /**
     * A new user launching the app waits on the install screen until the start-up work is done,
     * accepts the terms on the welcome screen and lands in the main activity with its omnibar.
     */
    @Test
    public void aNewUserGoesFromTheLauncherThroughTheFirstRunScreensToTheMainUi() {
        StartApp.device();
        Browser launcher = Robolectric.buildActivity(Browser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(launcher.fragmentStack.getCurrentFragment() instanceof InstallFragment);
        for (int i = 0; i < 30 && !(launcher.fragmentStack.getCurrentFragment() instanceof OnboardingProgressFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(launcher.fragmentStack.getCurrentFragment() instanceof OnboardingProgressFragment);

        launcher.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(launcher.isFinishing());
        assertTrue(StartupActivity.hasCompletedSetup());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MiniActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, next).setup();
        MiniActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.omni_bar).isShown());

        // A link opened from another app: the omnibar stays drawn, at its full height, and shows
        // the page's URL.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")));
        shadowOf(Looper.getMainLooper()).idle();
        View omniBar = main.findViewById(R.id.omni_bar);
        assertTrue(omniBar.isShown());
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.action_bar_height), omniBar.getHeight());
        assertTrue(omniBar.getWidth() > main.getWindow().getDecorView().getWidth() / 2);
        TextView urlField = main.findViewById(R.id.url_field);
        assertTrue(urlField.isShown());
        assertEquals("https://example.com/", urlField.getText().toString());
        // The device's storage has room: no storage warning.
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification("download_notification", 2));
    }

    // The settings and the suggested languages outlive a test: the next one starts a new install.
    @After
    public void forgetTheInstall() {
        BrowserUtils.tagNames = null;
        LeanplumManager.getSettingsManager().setIntSetting("install_fragment_shown", 0);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    /**
     * With languages to choose from (the proxy's pushed list suggests German), a new user is asked
     * for the language after the install screen and goes on to the welcome screen.
     */
    @Test
    public void aNewUserWithLanguagesToChooseFromIsAskedForTheLanguage() throws Exception {
        Browser launcher = Robolectric.buildActivity(Browser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(list);
        out.writeByte(1);
        out.writeUTF("de");
        DynamicContentManager.newContent(PushChannel.LANG_LIST.channelId, 1, list.toByteArray());
        for (int i = 0; i < 30 && launcher.fragmentStack.getCurrentFragment() instanceof InstallFragment; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(launcher.fragmentStack.getCurrentFragment() instanceof LanguageFragment);
        ListView languages = launcher.findViewById(R.id.list_view);
        assertTrue(languages.isShown());
        assertTrue(languages.getAdapter().getCount() > 2);

        launcher.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(launcher.fragmentStack.getCurrentFragment() instanceof OnboardingProgressFragment);
    }

    /** Taps the text of a link span the way a finger would: down and up over it. */
    static void tapSpan(TextView text, Object span) {
        Spanned spanned = (Spanned) text.getText();
        int offset = spanned.getSpanStart(span) + 1;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft() + 1;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The welcome screen's licence and privacy links open each text under a bar with its close
     * control; closing it, or Back, returns to the welcome screen with the terms not yet accepted.
     */
    @Test
    public void theTermsOpenFromTheWelcomeScreenAndCloseBackToIt() {
        Browser launcher = Robolectric.buildActivity(Browser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int i = 0; i < 30 && !(launcher.fragmentStack.getCurrentFragment() instanceof OnboardingProgressFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Fragment welcome = launcher.fragmentStack.getCurrentFragment();
        TextView terms = welcome.getView().findViewById(R.id.footer);
        StartLinkSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), StartLinkSpan.class);

        tapSpan(terms, links[0]);
        Fragment eula = launcher.fragmentStack.getCurrentFragment();
        assertTrue(eula instanceof WebViewDialogFragment);
        assertTrue(eula.getView().findViewById(R.id.actionbar_title_text).isShown());
        eula.getView().findViewById(R.id.actionbar_title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(welcome, launcher.fragmentStack.getCurrentFragment());
        assertTrue(welcome.getView().isShown());

        tapSpan(terms, links[1]);
        assertTrue(launcher.fragmentStack.getCurrentFragment() instanceof WebViewDialogFragment);
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(welcome, launcher.fragmentStack.getCurrentFragment());
        assertFalse(StartupActivity.hasCompletedSetup());
        assertFalse(launcher.isFinishing());
    }

    /** A touch on a welcome-screen link that the system cancels leaves the link no longer drawn pressed. */
    @Test
    public void aCancelledTouchOnATermsLinkLeavesItUnpressed() {
        Browser launcher = Robolectric.buildActivity(Browser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int i = 0; i < 30 && !(launcher.fragmentStack.getCurrentFragment() instanceof OnboardingProgressFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        TextView terms = launcher.fragmentStack.getCurrentFragment().getView().findViewById(R.id.footer);
        StartLinkSpan link = ((Spanned) terms.getText()).getSpans(0, terms.length(), StartLinkSpan.class)[0];
        int offset = ((Spanned) terms.getText()).getSpanStart(link) + 1;
        Layout layout = terms.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + terms.getTotalPaddingLeft() + 1;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + terms.getTotalPaddingTop();

        terms.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(link.pressed);
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, x, y, 0));
        assertFalse(link.pressed);
    }

    /** A test intent that dismisses the intro takes every first-run step as done. */
    @Test
    public void aTestIntentDismissesTheIntro() {
        Intent dismiss = new Intent(Intent.ACTION_MAIN).putExtra("com.opera.android.extra.TEST_OPERATION", "dismiss_intro");
        Robolectric.buildActivity(Browser.class, dismiss).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartupActivity.hasCompletedSetup());
    }

    /** A test intent runs the first-run screens again for a user who has been through them. */
    @Test
    public void aTestIntentShowsTheInstallScreenAgain() {
        Intent dismiss = new Intent(Intent.ACTION_MAIN).putExtra("com.opera.android.extra.TEST_OPERATION", "dismiss_intro");
        Robolectric.buildActivity(Browser.class, dismiss).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setIntSetting("install_fragment_shown", 1);

        Intent again = new Intent(Intent.ACTION_MAIN).putExtra("com.opera.android.extra.TEST_OPERATION", "startup_test");
        Browser launcher = Robolectric.buildActivity(Browser.class, again).setup().get();
        assertTrue(launcher.fragmentStack.getCurrentFragment() instanceof InstallFragment);
        assertTrue(launcher.findViewById(R.id.fragment_container).isShown());
        StartupActivity.pendingTestOperation = null;
    }

    /** A test intent makes the main screen crash on demand. */
    @Test
    public void aTestIntentCrashesTheApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            controller.newIntent(new Intent().putExtra("com.opera.android.extra.TEST_OPERATION", "crash_on_demand"));
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Crash on demand", e.getCause().getMessage());
        }
        // The main screens of this class's earlier tests are still on the bus: each crashes in turn.
        controller.destroy();
        for (int i = 0; i < 10; i++) {
            try {
                EventBus.post(new Object());
                break;
            } catch (RuntimeException e) {
            }
        }
    }

    /** With night mode on when the app starts, the main screen starts dimmed. */
    @Test
    public void nightModeOnAtTheStartDimsTheScreen() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setIntSetting("night_mode", 1);
        MiniActivity main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = main.busHandler.nightModeOverlay.overlayView;
        assertTrue(overlay != null && overlay.isAttachedToWindow());
        LeanplumManager.getSettingsManager().setIntSetting("night_mode", 0);
    }

    /** A test intent turns tester mode on: the ads debug page then opens from the omnibar. */
    @Test
    public void aTestIntentTurnsTesterModeOnAndTheAdsDebugPageOpens() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(new Intent().putExtra("com.opera.android.extra.TEST_OPERATION", "tester_mode"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServerPresets.isEnabled());

        EditText urlField = controller.get().findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText("operaui://ads-debug");
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView items = controller.get().findViewById(R.id.recycler_view);
        assertTrue(items.isShown());
        assertTrue(items.getAdapter().getItemCount() > 0);
        ServerPresets.isEnabled = false;
    }
}

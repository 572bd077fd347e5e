package com.opera.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import unnamed.AdBlockSettingsFragment;
import unnamed.AdvancedSettingsFragment;
import unnamed.DownloadsSettingsFragment;
import unnamed.LeanplumManager;
import unnamed.NewsSettingsFragment;
import unnamed.NotificationSettingsFragment;
import unnamed.PageLayoutSettingsFragment;
import unnamed.StartPageSettingsFragment;
import unnamed.WebPageFragment;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsSubPagesTest {
    private ActivityController<MiniActivity> controller;

    @After
    public void forgetSettings() {
        // Each case's activity leaves the event bus, as it would on its way out (once the WebView
        // cookie sync it pauses has started, 2 s after start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.destroy();
        // The settings manager is a static that outlives this test's application.
        LeanplumManager.settingsManager = null;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][] {
            {new int[] {R.id.settings_advanced}, AdvancedSettingsFragment.class},
            {new int[] {R.id.settings_ad_blocking}, AdBlockSettingsFragment.class},
            {new int[] {R.id.settings_downloads}, DownloadsSettingsFragment.class},
            {new int[] {R.id.settings_page_layout}, PageLayoutSettingsFragment.class},
            {new int[] {R.id.settings_start_page_content}, StartPageSettingsFragment.class},
            {new int[] {R.id.settings_notifications}, NotificationSettingsFragment.class},
            {new int[] {R.id.settings_start_page_content, R.id.settings_start_page_news_options},
                NewsSettingsFragment.class},
            {new int[] {R.id.settings_terms}, WebPageFragment.class},
        });
    }

    private final int[] clicks;
    private final Class<?> page;

    public SettingsSubPagesTest(int[] clicks, Class<?> page) {
        this.clicks = clicks;
        this.page = page;
    }

    @Test
    public void theRowOpensItsSubPage() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setIntSetting("start_page_tabs", SettingsManager.StartPageTabs.ALL.ordinal());
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.openSettings();
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> below = null;
        for (int id : clicks) {
            below = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getClass();
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment top = fragments.get(fragments.size() - 1);
        assertEquals(page, top.getClass());
        assertTrue(top.getView().isShown());

        // Back leaves the sub-page for the page it was opened from.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(below, activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getClass());

        // So does a tap on the page's back arrow.
        activity.findViewById(clicks[clicks.length - 1]).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragments = activity.getSupportFragmentManager().getFragments();
        fragments.get(fragments.size() - 1).getView().findViewById(R.id.actionbar_title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(below, activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getClass());
    }
}

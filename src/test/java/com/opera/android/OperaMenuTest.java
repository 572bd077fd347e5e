package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.time.Duration;

import androidx.fragment.app.Fragment;

import com.opera.android.datasavings.DataSavingsOverview;
import com.opera.android.downloads.DownloadsFragment;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppServices;
import unnamed.EventBus;
import unnamed.HistoryFragment;
import unnamed.LeanplumManager;
import unnamed.NightModeDialog;

@RunWith(RobolectricTestRunner.class)
public class OperaMenuTest {
    private ActivityController<MiniActivity> controller;

    @After
    public void closeApp() {
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        AppServices.sortingProvider = null;
        // Sync follows the tabs of the host it was made with: the next test's host gets its own.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private MiniActivity startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainMenuRowsAndIconBarReachTheirPages() {
        MiniActivity activity = startApp();

        // The menu button opens the menu, closes it, and opens it again.
        activity.findViewById(R.id.opera_menu_button).performClick();
        idle();
        OperaMenu menu = activity.findViewById(R.id.opera_menu);
        assertTrue(menu.isMenuShown());
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isMenuShown());
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isShown());
        assertEquals(1f, menu.getAlpha(), 0f);
        View downloads = menu.findViewById(R.id.menu_downloads);
        assertEquals(activity.getString(R.string.menu_downloads),
                ((TextView) downloads.findViewById(R.id.text)).getText().toString());

        // A picked row opens its page and the menu closes over it.
        downloads.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof DownloadsFragment);
        assertFalse(menu.isMenuShown());

        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.findViewById(R.id.menu_history).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof HistoryFragment);

        // Back closes the menu opened over the page and leaves the page.
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isMenuShown());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof HistoryFragment);

        // The data savings circle opens Data savings and the menu closes over it.
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.findViewById(R.id.opera_menu_compression).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof DataSavingsOverview);
        assertFalse(menu.isMenuShown());

        // Night mode never set before: its toggle asks through the night mode dialog.
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.findViewById(R.id.menu_night_mode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean dialogShown = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            dialogShown |= f instanceof NightModeDialog;
        }
        assertTrue(dialogShown);
    }

    @Test
    public void pageMenuOpensFindInPageAndAsksBeforeAddingToSpeedDial() {
        MiniActivity activity = startApp();

        activity.onLoadUrl("http://127.0.0.1:8080/one.html", com.opera.android.browser.Browser.NavigationReason.Typed);
        idle();
        activity.findViewById(R.id.page_menu_button).performClick();
        idle();
        // The page menu is a popup window anchored on the button; its rows carry their text ids.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.string.tooltip_find_in_page).isEnabled());
        popup.getContentView().findViewById(R.string.plus_menu_add_to_speeddial).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(AppServices.getSortingProvider().getActiveTab().getTitle(),
                ((TextView) dialog.findViewById(com.leanplum.fcm.R.id.title)).getText().toString());
        dialog.dismiss();

        activity.findViewById(R.id.page_menu_button).performClick();
        idle();
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.string.tooltip_find_in_page).performClick();
        idle();
        assertTrue(activity.findViewById(R.id.find_in_page).isShown());
        assertFalse(activity.findViewById(R.id.omnibar_layout).isShown());
    }

    @Test
    public void pageMenuAddsAHomeScreenShortcutThatOpensThePage() {
        MiniActivity activity = startApp();
        activity.onLoadUrl("http://127.0.0.1:8080/home.html", com.opera.android.browser.Browser.NavigationReason.Typed);
        idle();
        String title = AppServices.getSortingProvider().getActiveTab().getTitle();
        activity.findViewById(R.id.page_menu_button).performClick();
        idle();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.plus_menu_add_to_homescreen).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.opera_dialog_button_positive).performClick();
        idle();

        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(title, pinned.get(0).getShortLabel().toString());
        // The launcher's answer comes back as a toast.
        assertEquals("Added to the home screen: " + title, activity.toaster.currentToast.message.toString());

        // Tapping the shortcut opens its page.
        activity.onLoadUrl("http://127.0.0.1:8080/other.html", com.opera.android.browser.Browser.NavigationReason.Typed);
        idle();
        controller.newIntent(pinned.get(0).getIntent());
        idle();
        assertEquals("http://127.0.0.1:8080/home.html", AppServices.getSortingProvider().getActiveTab().getUrl());
    }
}

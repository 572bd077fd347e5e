package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;

@RunWith(RobolectricTestRunner.class)
public class RecentlyClosedTabsTest {
    private static final String URL = "http://127.0.0.1:8080/closed.html";
    private ActivityController<MiniActivity> controller;

    @After
    public void closeApp() {
        // The bus and the tab host outlive the test: the next test starts a fresh app.
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens a new tab from the tab bar, types the URL into it and closes it with its button. */
    private static void openAndClose(MiniActivity activity, String url) {
        BrowserTabHost host = AppServices.getSortingProvider();
        activity.findViewById(R.id.tab_bar_add_tab).performClick();
        idle();
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(url);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        TabBar.Container strip = activity.findViewById(R.id.tab_bar_container);
        strip.viewFor(host.getActiveTab()).findViewById(R.id.tab_bar_tab_close).performClick();
        idle();
    }

    @Test
    public void aClosedTabIsRememberedAndReopenedFromTheNewTabButtonsMenu() {
        RecentlyClosedTabs.instance = null;
        AppServices.getPreferences(PrefCategory.CLOSED_TABS).edit().clear().commit();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        BrowserTabHost host = AppServices.getSortingProvider();
        int count = host.getTabCount();

        openAndClose(activity, URL);
        assertEquals(count, host.getTabCount());
        // The list is kept in the preferences: it is read back as in a later session.
        RecentlyClosedTabs.instance = null;

        activity.findViewById(R.id.tab_bar_add_tab).performLongClick();
        idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.string.recently_closed_tabs_title).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup list = dialog.findViewById(R.id.container);
        assertEquals(1, list.getChildCount());
        TextView item = (TextView) list.getChildAt(0);
        assertEquals("127.0.0.1", item.getText().toString());

        item.performClick();
        idle();
        assertEquals(count + 1, host.getTabCount());
        boolean reopened = false;
        for (BrowserTab tab : host.getTabs()) {
            reopened |= URL.equals(tab.getUrl());
        }
        assertTrue(reopened);
        assertFalse(dialog.isShowing());
        assertTrue(RecentlyClosedTabs.hasNoTabs());
        assertFalse(AppServices.getPreferences(PrefCategory.CLOSED_TABS).contains("recently_closed_tabs_item_url_0"));
    }

    @Test
    public void aClosedPrivateTabIsNotRemembered() {
        RecentlyClosedTabs.instance = null;
        AppServices.getPreferences(PrefCategory.CLOSED_TABS).edit().clear().commit();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        activity.openPrivateTab();
        idle();

        openAndClose(activity, URL);
        assertTrue(RecentlyClosedTabs.hasNoTabs());
        assertNull(AppServices.getPreferences(PrefCategory.CLOSED_TABS).getString("recently_closed_tabs_item_url_0", null));
    }
}

package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.opera.mini.nativc.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {
    private static final String URL = "http://127.0.0.1:8080/first.html";
    private ActivityController<MiniActivity> controller;

    private MiniActivity startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void closeApp() {
        // The bus and the tab host outlive the test: the next test starts a fresh app.
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void theTabBarOpensANewTabAndSwitchesBack() {
        MiniActivity activity = startApp();
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab first = host.getActiveTab();
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(URL);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        int count = host.getTabCount();
        TabBar.Container strip = activity.findViewById(R.id.tab_bar_container);

        activity.findViewById(R.id.tab_bar_add_tab).performClick();
        idle();
        assertEquals(count + 1, host.getTabCount());
        BrowserTab second = host.getActiveTab();
        assertNotSame(first, second);
        assertEquals(count + 1, strip.getChildCount());
        assertEquals(second.getUrl(), urlField.getText().toString());
        // The bar shows the tabs left to right in the tab host's order, the new one last.
        for (int i = 0; i < host.getTabCount(); i++) {
            assertSame(host.getTabs().get(i), strip.tabOf(strip.tabViews.get(i)));
            if (i > 0) {
                assertTrue(strip.tabViews.get(i - 1).getLeft() < strip.tabViews.get(i).getLeft());
            }
        }

        strip.viewFor(first).performClick();
        idle();
        assertSame(first, host.getActiveTab());
        assertEquals(URL, urlField.getText().toString());

        // Leaving private mode shows the normal tab again, and its URL.
        activity.openPrivateTab();
        idle();
        assertNotSame(first, host.getActiveTab());
        activity.findViewById(R.id.tab_bar_private_mode).performClick();
        idle();
        assertSame(first, host.getActiveTab());
        assertEquals(URL, urlField.getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.ChangeTabOperation;
import com.opera.android.CloseAllTabsOperation;
import com.opera.android.MiniActivity;
import com.opera.android.browser.PrivateTabsBroadcastReceiver;
import com.opera.android.browser.Browser;
import com.opera.android.browser.CloseTabOperation;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowserTabHostTest {
    private ActivityController<MiniActivity> controller;

    private MiniActivity startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
    public void closeATabOpenPrivateTabsSwitchCloseOneAndCloseAll() {
        MiniActivity activity = startApp();
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab first = host.getActiveTab();
        activity.findViewById(R.id.tab_bar_add_tab).performClick();
        idle();
        BrowserTab start = host.getActiveTab();
        assertEquals(2, host.getTabCount());

        EventBus.post(new CloseTabOperation(first));
        idle();
        assertEquals(1, host.getTabCount());
        assertSame(start, host.getActiveTab());

        // A private tab from the menu goes after the normal tabs and is shown; the normal tab keeps
        // its mode.
        activity.openPrivateTab();
        idle();
        assertEquals(2, host.getTabCount());
        assertEquals(1, host.getPrivateTabIndex());
        BrowserTab priv = host.getTabs().get(1);
        assertEquals(Browser.Mode.Private, priv.getMode());
        assertSame(priv, host.getActiveTab());
        assertEquals(Browser.Mode.Default, start.getMode());
        assertTrue(activity.findViewById(R.id.tab_bar_private_mode).isShown());

        EventBus.post(new ChangeTabOperation(priv, start));
        idle();
        assertSame(start, host.getActiveTab());
        assertEquals(Browser.Mode.Private, priv.getMode());

        EventBus.post(new ChangeTabOperation(start, priv));
        idle();
        activity.openPrivateTab();
        idle();
        BrowserTab priv2 = host.getActiveTab();
        assertEquals(3, host.getTabCount());
        EventBus.post(new CloseTabOperation(priv2));
        idle();
        assertEquals(2, host.getTabCount());
        assertSame(priv, host.getActiveTab());

        activity.openPrivateTab();
        idle();
        EventBus.post(new CloseAllTabsOperation(CloseAllTabsOperation.Scope.AllInCategory));
        idle();
        assertEquals(1, host.getTabCount());
        assertSame(start, host.getActiveTab());
        assertEquals("operaui://startpage", host.getActiveTab().getUrl());
        assertFalse(activity.findViewById(R.id.tab_bar_private_mode).isShown());
    }

    /** The notification's "close all private tabs" also works when no normal tab is left. */
    @Test
    public void theNotificationClosesAllPrivateTabsWhenNoNormalTabIsLeft() {
        MiniActivity activity = startApp();
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab first = host.getActiveTab();
        activity.openPrivateTab();
        idle();
        EventBus.post(new CloseTabOperation(first));
        idle();
        assertEquals(0, host.getPrivateTabIndex());

        new PrivateTabsBroadcastReceiver().onReceive(activity,
                PrivateTabsBroadcastReceiver.createCloseAllIntent(activity));
        idle();
        assertEquals(host.getTabCount(), host.getPrivateTabIndex());
    }
}

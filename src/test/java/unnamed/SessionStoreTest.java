package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.MiniActivity;
import com.opera.android.browser.Browser;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {
    private static ActivityController<MiniActivity> startApp() {
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void theTabsComeBackAfterARestart() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> first = startApp();
        MiniActivity activity = first.get();
        first.get().findViewById(R.id.tab_bar_add_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onLoadUrl("http://127.0.0.1:8080/two.html", Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idle();
        activity.openPrivateTab();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.post(new com.opera.android.ChangeTabOperation(AppServices.getSortingProvider().getActiveTab(),
                AppServices.getSortingProvider().getTabs().get(1)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, AppServices.getSortingProvider().getTabCount());

        // The user leaves the app and its process ends: the next process has a new tab host.
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The sync of the host's tabs goes with the host.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;

        startApp();
        BrowserTabHost host = AppServices.getSortingProvider();
        assertEquals(2, host.getTabCount());
        assertEquals("operaui://startpage", host.getTabs().get(0).getUrl());
        assertEquals("http://127.0.0.1:8080/two.html", host.getTabs().get(1).getUrl());
        assertEquals(host.getTabs().get(1), host.getActiveTab());
        assertEquals(Browser.Mode.Default, host.getActiveTab().getMode());
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.ChangeTabOperation;
import com.opera.android.MiniActivity;
import com.opera.android.browser.Browser;
import com.opera.android.browser.CloseTabOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserTabHostTest {
    @Test
    public void aPrivateTabFromTheMenuGoesAfterTheNormalTabsAndSwitchesAndCloses() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab start = host.getActiveTab();

        activity.openPrivateTab();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.getTabCount());
        assertEquals(1, host.getPrivateTabIndex());
        BrowserTab priv = host.getTabs().get(1);
        assertEquals(Browser.Mode.Private, priv.getMode());
        assertSame(start, host.getActiveTab());

        EventBus.post(new ChangeTabOperation(start, priv));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(priv, host.getActiveTab());

        EventBus.post(new CloseTabOperation(priv));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.getTabCount());
        assertSame(start, host.getActiveTab());
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.MiniActivity;
import com.opera.android.ReaderModeLoadingViewContent;
import com.opera.android.browser.Browser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTabTest {
    @Test
    public void readerModeShowsTheOpenPageInAReaderView() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab tab = AppServices.getSortingProvider().getActiveTab();
        activity.onLoadUrl("http://127.0.0.1:8080/article.html", Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.post(new ReaderModeLoadingViewContent.SwitchToReaderModeEvent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Browser.ViewType.Reader, tab.getType());
        assertEquals("http://127.0.0.1:8080/article.html", tab.getUrl());
    }
}

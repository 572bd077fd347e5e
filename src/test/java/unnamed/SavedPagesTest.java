package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.MiniActivity;
import com.opera.android.OpenInNewTabOperation;
import com.opera.android.SaveForOfflineOperation;
import com.opera.android.Show;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.mini.nativc.R;
import com.opera.android.settings.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedPagesTest {
    @Test
    public void aSavedPageIsListedAndOpensFromItsFile() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTabHost host = AppServices.getSortingProvider();
        EventBus.post(new OpenInNewTabOperation("http://127.0.0.1:8080/article.html", false));
        shadowOf(Looper.getMainLooper()).idle();
        host.setActiveTab(host.tabs.get(0) == host.getActiveTab() ? host.tabs.get(1) : host.tabs.get(0));
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.post(new SaveForOfflineOperation("An article"));
        shadowOf(Looper.getMainLooper()).idle();

        FavoriteFolder saved = AppServices.getFavoriteManager().getSavedPagesFolder();
        assertEquals(1, saved.getChildCount());
        SavedPageItem page = (SavedPageItem) saved.children.get(0);
        assertEquals("An article", page.getPageTitle());
        assertTrue(new File(page.getFileName()).exists());

        EventBus.post(Show.SAVED_PAGES);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.saved_pages_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("An article", ((TextView) row.findViewById(com.leanplum.fcm.R.id.title)).getText().toString());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab tab = host.getActiveTab();
        WebView webView = ((WebviewBrowserView) ((ContentTab) tab).getContent()).webView;
        assertEquals(page.getFileUrl(), shadowOf(webView).getLastLoadedUrl());
    }
}

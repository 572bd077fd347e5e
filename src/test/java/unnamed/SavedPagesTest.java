package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.MiniActivity;
import com.opera.android.OpenInNewTabOperation;
import com.opera.android.SaveForOfflineOperation;
import com.opera.android.ShowDownloadsOperation;
import com.opera.android.Show;
import com.opera.android.browser.Browser;
import com.opera.android.browser.obml.ShadowOBMLView;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.downloads.DownloadsFragment;
import com.opera.mini.nativc.R;
import com.opera.android.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedPagesTest {
    private ActivityController<MiniActivity> controller;

    /** A live activity stays on the static EventBus and would handle the next case's operations too. */
    @After
    public void endActivity() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        if (controller != null) {
            controller.destroy();
        }
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
        LeanplumManager.getSettingsManager().setReaderMode(SettingsManager.ReaderMode.AUTO);
    }

    /**
     * A page typed on the OBML path (extreme savings) is saved from the page menu; the menu's saved
     * pages list it, and a tap opens the saved copy in the tab under its saved title, with data
     * savings off too.
     */
    @Test
    public void anObmlPageSavedFromThePageMenuIsListedAndOpens() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.OBML);
        // No reader-mode prompt over the page: its sheet would hold back the pages the menu opens.
        LeanplumManager.getSettingsManager().setReaderMode(SettingsManager.ReaderMode.DISABLED);
        ShadowOBMLView.titles.put("http://127.0.0.1:8080/story.html", "A story");
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText("http://127.0.0.1:8080/story.html");
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        int savedBefore = AppServices.getFavoriteManager().getSavedPagesFolder().getChildCount();

        activity.findViewById(R.id.page_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.bookmarks_add_to_saved_pages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FavoriteFolder saved = AppServices.getFavoriteManager().getSavedPagesFolder();
        assertEquals(savedBefore + 1, saved.getChildCount());

        // The page changes on the server: the saved copy keeps the title it was saved with. Data
        // savings is turned off: the saved copy still opens in the OBML view that reads it.
        ShadowOBMLView.titles.put("http://127.0.0.1:8080/story.html", "A newer story");
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.menu_offline_pages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.saved_pages_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(com.leanplum.fcm.R.id.title);
            if ("A story".equals(title.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        // Its long-press menu is titled with the page's title.
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        MultiChoiceDialog menu = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MultiChoiceDialog) {
                menu = (MultiChoiceDialog) f;
            }
        }
        assertEquals("A story", ((TextView) menu.getDialog().findViewById(R.id.opera_dialog_title)).getText().toString());
        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BrowserTab tab = AppServices.getSortingProvider().getActiveTab();
        assertEquals(Browser.ViewType.OBML, tab.getType());
        assertEquals("A story", tab.getTitle());
        assertEquals("http://127.0.0.1:8080/story.html", tab.getUrl());
    }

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

    /** Deleting the only saved page from its long-press menu leaves the empty view, not a blank list. */
    @Test
    public void deletingTheLastSavedPageShowsTheEmptyView() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText("http://127.0.0.1:8080/article.html");
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.post(new SaveForOfflineOperation("An article"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppServices.getFavoriteManager().getSavedPagesFolder().getChildCount());

        EventBus.post(Show.SAVED_PAGES);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.saved_pages_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        MultiChoiceDialog menu = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MultiChoiceDialog) {
                menu = (MultiChoiceDialog) f;
            }
        }
        menu.getDialog().findViewById(R.string.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, AppServices.getFavoriteManager().getSavedPagesFolder().getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_empty_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Back from a page opened over the saved pages (a download notification's) shows them again. */
    @Test
    public void backFromAPageOpenedOverTheSavedPagesShowsThemAgain() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.post(Show.SAVED_PAGES);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.post(new ShowDownloadsOperation(null, ShowDownloadsOperation.Mode.SELECT_DOWNLOAD));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof DownloadsFragment);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof ReadingFragment);
        assertTrue(activity.findViewById(R.id.listview_empty_container).isShown());
    }
}

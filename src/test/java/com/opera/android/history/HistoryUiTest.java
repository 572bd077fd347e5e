package com.opera.android.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.Show;
import com.opera.android.browser.obml.ShadowOBMLView;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.DataSourceImpl;
import unnamed.EventBus;
import unnamed.HistoryAdapter;
import unnamed.HistoryManager;
import unnamed.LeanplumManager;
import unnamed.PrioritizedItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryUiTest {
    private ActivityController<MiniActivity> controller;

    /** The settings manager outlives a test: later tests start with the terms not accepted. */
    @After
    public void forgetTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
        LeanplumManager.getSettingsManager().setReaderMode(SettingsManager.ReaderMode.AUTO);
    }

    /** A live activity stays on the static EventBus and would handle the next case's operations too. */
    @After
    public void endActivity() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.destroy();
    }

    /** A visited page shows in the history dialog opened from the menu; clearing all empties it. */
    @Test
    public void historyDialogListsVisitedPagesAndClearsThem() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryManager history = ((DataSourceImpl) AppServices.getDataSource()).historyManager;
        history.addEntry("https://example.com/", "https://example.com/", "Example");

        EventBus.post(Show.ZERO);
        shadowOf(Looper.getMainLooper()).idle();

        HistoryView view = activity.findViewById(R.id.history_view);
        assertNotNull(view);
        HistoryAdapter adapter = view.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((HistoryAdapter.Entry) adapter.getItem(i)).getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Example"));

        new HistoryUi.ClearHistoryDialog().joinQueue(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, history.getEntries().size());
    }


    /** A page typed in the omnibar opens on the OBML path (extreme savings): the menu's history page lists it under its title; settings' clear browsing data clears it. */
    @Test
    public void aPageOpenedOnObmlIsListedInHistoryAndSettingsClearIt() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.OBML);
        // No reader-mode prompt over the page: its sheet would hold back the pages the menu opens.
        LeanplumManager.getSettingsManager().setReaderMode(SettingsManager.ReaderMode.DISABLED);
        ShadowOBMLView.titles.put("http://127.0.0.1:8080/obml.html", "Small screens");
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText("http://127.0.0.1:8080/obml.html");
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        menuItem(activity, R.id.menu_history);

        assertNotNull(row(activity.findViewById(R.id.history_view), "Small screens"));

        // Settings' clear browsing data, with its history box, empties the saved history too.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        menuItem(activity, R.id.menu_settings);
        activity.findViewById(R.id.settings_clear_browsing_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        com.opera.android.custom_views.CheckBox historyBox = dialog.findViewById(R.id.clear_history_button);
        if (!historyBox.isChecked()) {
            historyBox.performClick();
        }
        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((DataSourceImpl) AppServices.getDataSource()).historyManager.getEntries().size());
    }

    /** Pages typed with data savings off open in a WebView: the history page lists each under its own title. */
    @Test
    public void pagesOpenedInAWebViewAreListedInHistoryUnderTheirOwnTitles() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Two sites, so the history page lists each page on its own row.
        for (String url : new String[] {"http://127.0.0.1:8080/First.html", "http://localhost:8080/Second.html"}) {
            String page = url.substring(url.lastIndexOf('/') + 1, url.indexOf(".html"));
            EditText urlField = activity.findViewById(R.id.url_field);
            urlField.requestFocus();
            urlField.setText(url);
            urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            shadowOf(Looper.getMainLooper()).idle();
            // The engine reports the visit as the page commits, and the page's title after it.
            WebView webView = ((WebviewBrowserView) AppServices.getSortingProvider().getActiveTab().getSession()).webView;
            shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, url, false);
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, page + " page");
            shadowOf(Looper.getMainLooper()).idle();
        }
        menuItem(activity, R.id.menu_history);

        List<String> entries = new ArrayList<>();
        for (PrioritizedItem entry : ((DataSourceImpl) AppServices.getDataSource()).historyManager.getEntries()) {
            entries.add(entry.id + " " + entry.label);
        }
        assertTrue(entries.toString(), entries.contains("http://127.0.0.1:8080/First.html First page"));
        assertTrue(entries.toString(), entries.contains("http://localhost:8080/Second.html Second page"));
        assertNotNull(row(activity.findViewById(R.id.history_view), "First page"));
        assertNotNull(row(activity.findViewById(R.id.history_view), "Second page"));
    }

    /** Picks an item of the main menu, opening the menu unless it still shows. */
    private static void menuItem(MiniActivity activity, int id) {
        View menu = activity.findViewById(R.id.opera_menu);
        if (menu == null || !menu.isShown()) {
            activity.findViewById(R.id.opera_menu_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the history list whose title is the given text. */
    private static View row(View view, String title) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof HistoryAdapterView.HistorySection)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Removes the entry whose row has the given title through its long-press menu. */
    private static void removeFromItsMenu(View view, String title) {
        row(view, title).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.string.ctx_menu_remove_history_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * From the menu's history page: an entry's menu removes it and the undo bar brings it back; once
     * the bar goes without undo the entry is gone from the saved history. A tap on another opens it.
     */
    @Test
    public void anEntryIsRemovedFromItsMenuUndoneThenDeletedAndAnotherOpensInTheTab() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryManager history = ((DataSourceImpl) AppServices.getDataSource()).historyManager;
        history.addEntry("https://example.com/", "https://example.com/", "Example");
        history.addEntry("https://example.org/", "https://example.org/", "Other");

        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.menu_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryView view = activity.findViewById(R.id.history_view);

        removeFromItsMenu(view, "Example");
        assertNull(row(view, "Example"));
        TextView message = activity.findViewById(R.id.undoBar).findViewById(R.id.message);
        assertTrue(message.isShown());
        assertEquals(activity.getString(R.string.undobar_msg_deleted), message.getText().toString());
        activity.findViewById(R.id.undo_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(view, "Example"));
        assertEquals(2, history.getEntries().size());

        removeFromItsMenu(view, "Example");
        assertNull(row(view, "Example"));
        assertEquals(2, history.getEntries().size());
        // The bar goes after its 5 seconds, and the history is saved 3 seconds after the change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(message.isShown());
        assertNull(row(view, "Example"));
        history.load();
        assertEquals(1, history.getEntries().size());
        assertEquals("https://example.org/", history.getEntries().get(0).id);

        row(view, "Other").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/", AppServices.getSortingProvider().getActiveTab().getUrl());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
    }
}

package com.opera.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;

import unnamed.AppServices;
import unnamed.LeanplumManager;
import unnamed.PushChannel;
import unnamed.WebPageFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private ActivityController<MiniActivity> controller;

    @After
    public void forgetSettings() {
        // The activity leaves the event bus, as it would on its way out (once the WebView cookie
        // sync it pauses has started, 2 s after start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.destroy();
        // The settings manager is a static that outlives this test's application.
        LeanplumManager.settingsManager = null;
    }

    private MiniActivity startAndOpenSettings() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.openSettings();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aSettingChosenInSettingsIsKeptAndItsRowFollows() {
        MiniActivity activity = startAndOpenSettings();
        StatusButton fullscreen = activity.findViewById(R.id.settings_fullscreen);
        assertNotNull(fullscreen);

        fullscreen.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        SettingsManager settings = LeanplumManager.getSettingsManager();
        assertEquals(2, settings.getIntSetting("fullscreen"));
        assertEquals(activity.getString(R.string.settings_fullscreen_disabled),
                fullscreen.statusView.getText().toString());
    }

    @Test
    public void clearingCookiesAndDataGivesANewInstallationIdAndSaysSo() {
        MiniActivity activity = startAndOpenSettings();
        SettingsManager settings = LeanplumManager.getSettingsManager();
        String oldId = settings.getStringSetting("installation_id");

        activity.findViewById(R.id.settings_clear_browsing_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment.ClearDataDialog dialog = (SettingsFragment.ClearDataDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((com.opera.android.custom_views.CheckBox) dialog.findViewById(R.id.clear_cookies_and_data_button)).setChecked(true);
        dialog.onClick(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();

        String newId = settings.getStringSetting("installation_id");
        assertNotNull(newId);
        assertTrue(!newId.equals(oldId));
        StatusButton idRow = activity.findViewById(R.id.settings_installation_id);
        assertEquals(newId, idRow.statusView.getText().toString());
        assertEquals(activity.getString(R.string.browsing_data_cleared), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePasswordsOffersOnAndOffAndKeepsTheChoice() {
        MiniActivity activity = startAndOpenSettings();
        activity.findViewById(R.id.settings_advanced).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StatusButton row = activity.findViewById(R.id.settings_save_passwords);
        assertEquals(activity.getString(R.string.option_enabled), row.statusView.getText().toString());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LeanplumManager.getSettingsManager().isSavePasswords());
        assertEquals(activity.getString(R.string.option_disabled), row.statusView.getText().toString());
    }

    @Test
    public void theDownloadsFolderIsPickedInTheSystemFolderPicker() {
        MiniActivity activity = startAndOpenSettings();
        activity.findViewById(R.id.settings_downloads).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.downloads_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(folder));
        shadowOf(Looper.getMainLooper()).idle();

        Uri kept = LeanplumManager.getSettingsManager().getDownloadsLocation().getUri();
        assertEquals(folder.getAuthority(), kept.getAuthority());
        assertEquals("primary:Music", DocumentsContract.getTreeDocumentId(kept));
    }

    @Test
    public void notificationsOfferTheSpeedDialBarOnceTheServerTurnsItOn() throws Exception {
        MiniActivity activity = startAndOpenSettings();
        // The recommended settings the proxy server pushes: flags, no OBML, no categories or filters.
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        out.writeInt(262144);
        out.writeBoolean(false);
        out.writeShort(-1);
        out.writeShort(-1);
        DynamicContentManager.newContent(PushChannel.RECOMMENDED_SETTINGS.channelId, 1, payload.toByteArray());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.settings_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StatusButton row = activity.findViewById(R.id.favorite_notification_bar);
        assertTrue(row.isShown());
        assertEquals(activity.getString(R.string.favorite_notification_bar_settings_option), row.getCaption().toString());
    }

    @Test
    public void newsOptionsShowTheRegionAndTheInterests() {
        LeanplumManager.getSettingsManager().setIntSetting("start_page_tabs", SettingsManager.StartPageTabs.ALL.ordinal());
        MiniActivity activity = startAndOpenSettings();
        activity.findViewById(R.id.settings_start_page_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.settings_start_page_news_options).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        StatusButton region = activity.findViewById(R.id.discover_settings_language);
        assertEquals(activity.getString(R.string.news_settings_region_heading), region.getCaption());
        assertTrue(region.getGlobalVisibleRect(new android.graphics.Rect()));
        View interests = activity.findViewById(R.id.news_categories_select_view).findViewById(R.id.text_view);
        assertTrue(interests.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    @Test
    public void backOnTheTermsPageGoesBackInItsHistoryBeforeClosingIt() {
        MiniActivity activity = startAndOpenSettings();
        activity.findViewById(R.id.settings_terms).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebPageFragment page = (WebPageFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container);
        // The user followed a link of the terms: the page has one step of history.
        shadowOf(page.webView).pushEntryToHistory("http://127.0.0.1/terms");
        shadowOf(page.webView).pushEntryToHistory("http://127.0.0.1/terms/privacy");

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertTrue(page.isAdded());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.isAdded());
    }

    @Test
    public void aDoubleTapOnSignInOpensTheSignInScreenOnce() {
        MiniActivity activity = startAndOpenSettings();
        View signIn = activity.findViewById(R.id.settings_sign_in);
        signIn.performClick();
        signIn.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        int shown = 0;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof unnamed.SyncLoginFragment) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void theNetworkTestOpensItsPageInANewTab() {
        MiniActivity activity = startAndOpenSettings();
        activity.findViewById(R.id.settings_advanced).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.data_savings_settings_mini_network_test).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("server:setup", AppServices.getSortingProvider().getActiveTab().getUrl());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}

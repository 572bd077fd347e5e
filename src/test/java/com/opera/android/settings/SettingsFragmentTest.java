package com.opera.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.LeanplumManager;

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
}

package com.opera.android.datasavings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.browser.Browser;
import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.SpinnerButton;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import unnamed.AlertDialogBuilder;
import unnamed.DataUsageStats;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class DataSavingsOverviewTest {
    private ActivityController<MiniActivity> controller;

    @After
    public void forgetSettings() {
        // Each case's activity leaves the event bus, as it would on its way out (once the WebView
        // cookie sync it pauses has started, 2 s after start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.destroy();
        // The settings manager is a static that outlives this test's application.
        LeanplumManager.settingsManager = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theModeAndImageQualityAreChosenAndTheSavingsShownAndReset() {
        SettingsManager settings = LeanplumManager.getSettingsManager();
        settings.setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        idle();
        DataUsageStats.addUsage(100_000, 1_000_000, 0);
        activity.openSettings();
        idle();
        activity.findViewById(R.id.settings_data_savings).performClick();
        idle();

        TextView saved = activity.findViewById(R.id.data_savings_saved_bytes);
        assertTrue(saved.isShown());
        assertEquals(Formatter.formatShortFileSize(activity, 900_000), saved.getText().toString());

        SpinnerButton mode = activity.findViewById(R.id.compression_mode);
        mode.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(4, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        idle();
        assertEquals(SettingsManager.CompressionMode.OBML, settings.getCompressionMode());
        assertEquals(activity.getString(R.string.data_savings_option_extreme_mode_1), mode.captionView.getText().toString());

        View images = activity.findViewById(R.id.data_savings_settings_mini_images);
        images.performClick();
        idle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choices).clickOnItem(0);
        idle();
        assertEquals(0, settings.getIntSetting("image_mode"));

        View trashcan = activity.findViewById(R.id.data_savings_trashcan);
        assertTrue(trashcan.isShown());
        assertTrue(trashcan.getParent() == activity.findViewById(R.id.actionbar_actions));
        assertTrue(trashcan.isEnabled());
        trashcan.performClick();
        idle();
        AlertDialogBuilder confirm = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.positiveButton.performClick();
        idle();
        assertEquals(Formatter.formatShortFileSize(activity, 0), saved.getText().toString());
        assertFalse(trashcan.isEnabled());
    }

    private static void chooseMode(MiniActivity activity, int item) {
        ((SpinnerButton) activity.findViewById(R.id.compression_mode)).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
        idle();
    }

    @Test
    public void aModeChosenInTheMenuSetsThePagePathAndWhichImageQualityIsKept() {
        SettingsManager settings = LeanplumManager.getSettingsManager();
        settings.setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        idle();
        activity.openSettings();
        idle();
        activity.findViewById(R.id.settings_data_savings).performClick();
        idle();
        View images = activity.findViewById(R.id.data_savings_settings_mini_images);

        chooseMode(activity, 3);
        assertEquals(SettingsManager.CompressionMode.NO_COMPRESSION, settings.getCompressionMode());
        assertEquals(Browser.ViewType.WebviewDirect, activity.browserFragment.getDefaultMode());
        assertFalse(images.isShown());

        chooseMode(activity, 2);
        assertEquals(SettingsManager.CompressionMode.TURBO, settings.getCompressionMode());
        assertEquals(Browser.ViewType.WebviewTurbo, activity.browserFragment.getDefaultMode());
        assertTrue(images.isShown());
        images.performClick();
        idle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, choices.getListView().getAdapter().getCount());
        shadowOf(choices).clickOnItem(0);
        idle();
        assertEquals(SettingsManager.ImageModeTurbo.LOW.ordinal(), settings.getIntSetting("image_mode_turbo"));
        assertEquals(SettingsManager.ImageMode.HIGH.ordinal(), settings.getIntSetting("image_mode"));
    }
}

package com.opera.android.browser.obml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.opera.android.MiniActivity;
import com.opera.android.browser.Browser;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppServices;
import unnamed.CookieSyncController;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class ObmlTextSelectionViewTest {
    private MiniActivity activity;

    // The bus and the tab host outlive a test: the next test starts a fresh app.
    @After
    public void closeApp() {
        EventBus.unregister(activity.busHandler);
        EventBus.unregister(activity.eventHandler);
        // The sync of the host's tabs goes with the host.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;
        CookieSyncController.INSTANCE = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void aLongPressOnObmlPageTextSelectsItAndCopyPutsItOnTheClipboard() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.OBML);
        ShadowOBMLView.pageText = "Small screens, big pages";
        activity.onLoadUrl("http://127.0.0.1:1/article", Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idle();
        OBMLView page = (OBMLView) AppServices.getSortingProvider().getActiveTab().getSession();

        long now = SystemClock.uptimeMillis();
        page.getTouchHandler().onLongPress(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 120, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.text_selection_start_knob).isShown());
        assertTrue(activity.findViewById(R.id.text_selection_end_knob).isShown());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.context_menu_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(menu.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Small screens, big pages", clipboard.getText().toString());
        assertNull(activity.findViewById(R.id.text_selection_start_knob));
    }

    @Test
    public void aKnobDraggedToTheBottomEdgeScrollsThePageFrameByFrame() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.OBML);
        ShadowOBMLView.pageText = "Small screens, big pages";
        ShadowOBMLView.pageHeight = 4000;
        activity.onLoadUrl("http://127.0.0.1:1/article", Browser.NavigationReason.Typed);
        shadowOf(Looper.getMainLooper()).idle();
        OBMLView page = (OBMLView) AppServices.getSortingProvider().getActiveTab().getSession();
        long now = SystemClock.uptimeMillis();
        page.getTouchHandler().onLongPress(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 120, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The end knob is held in the band at the bottom edge of the page.
        View knob = activity.findViewById(R.id.text_selection_end_knob);
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 10000, 0));
        // Task by task, so a scroller that reposts itself at the same instant cannot hang the test.
        int startY = page.getScrollY();
        for (int i = 0; i < 200 && page.getScrollY() == startY; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        assertTrue(page.getScrollY() > startY);
    }
}

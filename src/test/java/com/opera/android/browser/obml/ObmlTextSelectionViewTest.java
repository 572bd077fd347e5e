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

import com.opera.android.MiniActivity;
import com.opera.android.browser.Browser;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppServices;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class ObmlTextSelectionViewTest {
    @Test
    public void aLongPressOnObmlPageTextSelectsItAndCopyPutsItOnTheClipboard() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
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
}

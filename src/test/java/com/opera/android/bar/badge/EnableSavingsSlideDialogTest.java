package com.opera.android.bar.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LeanplumManager;
import unnamed.SheetFragment;
import unnamed.SlideInPopup;

@RunWith(RobolectricTestRunner.class)
public class EnableSavingsSlideDialogTest {
    // The settings manager outlives a test: the next test starts with the terms not accepted.
    @After
    public void forgetTheTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void theSlideInDialogOpensOverTheBrowserAndClosesOnNo() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EnableSavingsSlideDialog.showPopup(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        SheetFragment sheet = (SheetFragment) activity.getSupportFragmentManager().findFragmentByTag("sheet-fragment");
        EnableSavingsSlideDialog dialog = (EnableSavingsSlideDialog) sheet.host;
        assertTrue(dialog.isShown());
        assertEquals(SlideInPopup.PopupState.SHOWN, dialog.getState());
        assertEquals(activity.getString(R.string.ad_block_popup_message, activity.getString(R.string.app_name_title)),
                ((TextView) dialog.findViewById(R.id.secondary_text)).getText().toString());

        dialog.findViewById(R.id.no_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(SlideInPopup.PopupState.HIDDEN, dialog.getState());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sheet-fragment"));
        assertFalse(dialog.isAttachedToWindow());
    }
}

package com.opera.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeChooserPopupTest {
    @Test
    public void aThemeChosenInSettingsIsKept() {
        SettingsManager settings = LeanplumManager.getSettingsManager();
        settings.setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.openSettings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.settings_app_theme).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View blue = activity.findViewById(R.id.theme_blue);
        assertTrue(blue != null && blue.isShown());
        blue.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsManager.AppTheme.BLUE, settings.getTheme());

        activity.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SettingsManager.AppTheme.BLUE, settings.getTheme());
        View popup = activity.findViewById(R.id.theme_buttons_container);
        assertFalse(popup != null && popup.isShown());
    }
}

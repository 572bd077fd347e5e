package com.opera.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.opera.android.MiniActivity;
import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeChooserPopupTest {
    @After
    public void forgetSettings() {
        // The settings manager is a static that outlives this test's application.
        LeanplumManager.settingsManager = null;
    }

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
        // The picked theme shows at once.
        assertEquals(ContextCompat.getColor(activity, R.color.theme_blue_primary), OperaThemeManager.colorPrimary);

        activity.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SettingsManager.AppTheme.BLUE, settings.getTheme());
        View popup = activity.findViewById(R.id.theme_buttons_container);
        assertFalse(popup != null && popup.isShown());
    }

    @Test
    public void inTheDarkThemeTheAddressAndTabTitlesAreLight() {
        SettingsManager settings = LeanplumManager.getSettingsManager();
        settings.setIntSetting("eula_privacy_accepted", 1);
        settings.setIntSetting("app_theme", SettingsManager.AppTheme.DARK.ordinal());
        ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")));
        shadowOf(Looper.getMainLooper()).idle();

        TextView url = controller.get().findViewById(R.id.url_field);
        assertEquals("https://example.com/", url.getText().toString());
        assertTrue(Color.luminance(url.getCurrentTextColor()) > 0.5f);
        ViewGroup tabs = controller.get().findViewById(R.id.tab_bar);
        ArrayList<View> titles = new ArrayList<>();
        tabs.findViewsWithText(titles, "example.com", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(titles.isEmpty());
        for (View title : titles) {
            assertTrue(Color.luminance(((TextView) title).getCurrentTextColor()) > 0.5f);
        }
    }
}

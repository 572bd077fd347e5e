package com.opera.android.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.MiniActivity;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class StylingViewsThemeTest {
    // The settings manager outlives a test: the next test starts with the terms not accepted.
    @After
    public void forgetTheTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
        LeanplumManager.getSettingsManager().setAppTheme(null);
    }

    private static MiniActivity startApp(SettingsManager.AppTheme theme) {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        LeanplumManager.getSettingsManager().setAppTheme(theme);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void collectStyled(View view, List<View> out) {
        if (view instanceof StylingTextView || view instanceof StylingImageView) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectStyled(group.getChildAt(i), out);
            }
        }
    }

    private static List<Boolean> darkStates(MiniActivity activity) {
        List<View> styled = new ArrayList<>();
        collectStyled(activity.getWindow().getDecorView(), styled);
        assertFalse(styled.isEmpty());
        List<Boolean> dark = new ArrayList<>();
        for (View view : styled) {
            boolean hasDark = false;
            for (int state : view.getDrawableState()) {
                hasDark |= state == R.attr.dark_theme;
            }
            dark.add(hasDark);
        }
        return dark;
    }

    private static int resolvedPrimary(MiniActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void inTheDarkThemeTheStyledViewsOfTheStartShowTheDarkState() {
        MiniActivity activity = startApp(SettingsManager.AppTheme.DARK);

        for (boolean dark : darkStates(activity)) {
            assertEquals(true, dark);
        }
        TypedValue expected = new TypedValue();
        android.content.res.Resources.Theme darkTheme = activity.getResources().newTheme();
        darkTheme.applyStyle(R.style.AppThemeDark, true);
        darkTheme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, expected, true);
        assertEquals(expected.data, resolvedPrimary(activity));
    }

    @Test
    public void inTheDefaultThemeTheyShowNoDarkState() {
        MiniActivity activity = startApp(null);

        for (boolean dark : darkStates(activity)) {
            assertEquals(false, dark);
        }
    }
}

package com.opera.android.defaultbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.settings.StatusButton;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class DefaultBrowserPopupTest {
    @After
    public void forgetSettings() {
        // The settings manager is a static that outlives this test's application.
        LeanplumManager.settingsManager = null;
    }

    @Test
    public void anotherDefaultBrowserIsNamedAndTheClearPromptLeadsToItsAppSettings() {
        ResolveInfo other = new ResolveInfo();
        other.match = 1;
        other.isDefault = true;
        other.priority = 1000;
        other.preferredOrder = 1000;
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.otherbrowser";
        other.activityInfo.name = "org.example.otherbrowser.Main";
        other.activityInfo.nonLocalizedLabel = "Other Browser";
        other.activityInfo.applicationInfo = new ApplicationInfo();
        other.activityInfo.applicationInfo.packageName = "org.example.otherbrowser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), other);

        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.openSettings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        StatusButton row = activity.findViewById(R.id.settings_default_browser);
        android.content.pm.ResolveInfo r = unnamed.DefaultBrowserPrompt.resolveDefaultBrowser(activity);
        assertTrue("vis " + row.getVisibility() + " win " + (row.getWindowToken() != null) + " r " + (r == null ? null : r.activityInfo.packageName + r.match), row.isShown());
        assertEquals(activity.getString(R.string.default_browser_menu_subtitle, "Other Browser"),
                row.statusView.getText().toString());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView name = activity.findViewById(R.id.clear_browser_name);
        assertTrue(name.isShown());
        assertEquals("Other Browser", name.getText().toString());

        activity.findViewById(R.id.clear_browser_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:org.example.otherbrowser", next.getDataString());
    }
}

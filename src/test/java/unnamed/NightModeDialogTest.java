package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.opera.android.MiniActivity;
import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NightModeDialogTest {
    @After
    public void forgetSettings() {
        // The settings manager is a static that outlives this test's application.
        LeanplumManager.settingsManager = null;
    }

    @Test
    public void nightModeIsSwitchedOnFromSettingsAndItsBrightnessKept() {
        SettingsManager settings = LeanplumManager.getSettingsManager();
        settings.setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.openSettings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.settings_night_mode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        NightModeDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NightModeDialog) {
                dialog = (NightModeDialog) f;
            }
        }
        SwitchButton nightMode = dialog.contentView.findViewById(R.id.settings_night_mode);
        SwitchButton sunset = dialog.contentView.findViewById(R.id.settings_night_mode_sunset);
        assertFalse(nightMode.isChecked());
        assertFalse(sunset.isEnabled());

        nightMode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isNightMode());
        assertTrue(sunset.isEnabled());

        SeekBar brightness = dialog.contentView.findViewById(R.id.settings_night_mode_seekbar);
        brightness.setProgress(brightness.getMax());
        assertEquals(0.5f, settings.getNightModeBrightness(), 0.001f);

        // The dialog is wide enough for its title to sit on one line.
        assertTrue(dialog.getDialog().getWindow().getDecorView().getWidth() > activity.getWindow().getDecorView().getWidth() / 2);
        assertEquals(1, ((TextView) dialog.contentView.findViewById(R.id.opera_dialog_title)).getLineCount());

        // Night mode lays its dimming overlay over the screen, and takes it away when switched off.
        View overlay = activity.busHandler.nightModeOverlay.overlayView;
        assertTrue(overlay != null && overlay.isAttachedToWindow());
        nightMode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isAttachedToWindow());
    }
}

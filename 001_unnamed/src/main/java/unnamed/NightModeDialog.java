/*
 * Shows a dialog for the night-mode setting, its sunset option and its brightness, reading and
 * writing each through the shared settings manager. onCreateView builds the view and seeds the
 * seek bar and switches from stored values; moving the seek bar writes the brightness and posts a
 * change event, and flipping a switch writes its integer setting. A listener registered on the
 * event bus in onCreate and removed in onDestroy rebinds the switches when night_mode changes, but
 * only while the view exists, since bindSwitches reads contentView.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.opera.android.OperaThemeManager;
import com.opera.android.analytics.FeatureTracker;
import com.opera.android.custom_views.StylingButton;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.SwitchButton;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

public class NightModeDialog extends UiDialogFragment implements SwitchButton.OnSwitchListener {
    public SeekBar brightnessSeekBar;
    public final BrightnessSeekListener brightnessListener = new BrightnessSeekListener();
    public View contentView;
    public SettingsEventListener settingsListener;

    public static void show(Context context) {
        UiDialogFragment dialog = new NightModeDialog();
        // When the dialog policy forbids showing at once, the dialog is wrapped in a queue entry
        // for the queue service looked up from the context, routed through a DialogRouter and
        // handed to that service; otherwise the dialog joins the queue itself.
        if (!AppServices.getDialogPolicy().canShowImmediately()) {
            DialogQueue queueService = (DialogQueue) context.getSystemService("com.opera.android.ui.DIALOG_QUEUE_SERVICE");
            UiDialogFragment.DialogQueueEntry entry = new UiDialogFragment.DialogQueueEntry(dialog, queueService);
            DialogRouter router = new DialogRouter();
            router.queueEntry = entry;

            router.show(context);

            queueService.showDialog(entry, null);
        } else {
            dialog.joinQueue(context);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int v = super.show(transaction, tag);
        // Each show through a transaction is recorded as one night-mode menu interaction, after
        // the superclass has shown it.
        FeatureTracker.INSTANCE.onFeatureInteracted(FeatureTracker.TrackedFeature.NIGHT_MODE_MENU);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog d = super.onCreateDialog(bundle);
        d.setCanceledOnTouchOutside(true);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(1, R.style.OperaDialog_NoFooter);

        settingsListener = new SettingsEventListener();
        EventBus.register(settingsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.opera_dialog, container, false);
        // The shared dialog shell is inflated first, then the night-mode content is inflated into
        // its content container and attached there, since a root is given without an attach flag.
        inflater.inflate(R.layout.night_mode, (ViewGroup) contentView.findViewById(R.id.opera_dialog_content_container));

        ((TextView) contentView.findViewById(R.id.opera_dialog_title)).setText(R.string.settings_night_mode_dialog_title);

        StylingButton positiveButton = (StylingButton) contentView.findViewById(R.id.opera_dialog_button_positive);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(R.string.close_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        brightnessSeekBar = (SeekBar) contentView.findViewById(R.id.settings_night_mode_seekbar);
        // The thumb stacks a centred oval in the dialog background colour under the accent-tinted
        // knob glyph; the oval is 70% of the glyph, so a 40 by 40 pixel glyph gets a 28 by 28
        // oval. mutate keeps the colour filter from reaching other users of the same drawable
        // state.
        Drawable d = GlyphDrawables.loadDrawable(getContext(), R.string.glyph_night_mode_seek_knob);
        d.mutate().setColorFilter(new PorterDuffColorFilter(OperaThemeManager.colorAccent, PorterDuff.Mode.MULTIPLY));
        ShapeDrawable backgroundDrawable = new ShapeDrawable(new OvalShape());
        backgroundDrawable.setIntrinsicWidth((int) ((float) d.getIntrinsicWidth() * 0.7f));
        backgroundDrawable.setIntrinsicHeight((int) ((float) d.getIntrinsicHeight() * 0.7f));
        backgroundDrawable.getPaint().setColor(ContextCompat.getColor(getContext(), OperaThemeManager.isDarkTheme ? R.color.theme_dark_dialog_bg : R.color.theme_light_dialog_bg));
        Drawable knobBackground = new GravityDrawable(backgroundDrawable, Gravity.CENTER);
        LayerDrawable thumb = new LayerDrawable(new Drawable[]{knobBackground, d});
        brightnessSeekBar.setThumb(thumb);
        // The progress is set before the listener is attached, so this initial setProgress does
        // not run onProgressChanged and write the brightness back.
        float brightness = LeanplumManager.getSettingsManager().getNightModeBrightness();
        int v = brightnessListener.brightnessToProgress(brightnessSeekBar, brightness);
        brightnessSeekBar.setProgress(v);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);

        bindSwitches();
        return contentView;
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(settingsListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView lets SettingsEventListener skip refreshing a dialog whose views are
        // gone.
        contentView = null;
    }

    public static void refresh(NightModeDialog dialog) {
        dialog.bindSwitches();
    }

    public static class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

        BrightnessSeekListener() {
        }

        public int brightnessToProgress(SeekBar seekBar, float brightness) {
            // Maps brightness from 0.1 to 0.5 onto 0 to getMax(); with a max of 100, brightness
            // 0.3 gives round(0.2 / 0.4 * 100) = 50.
            return Math.round((brightness - 0.1f) / 0.4f * (float) seekBar.getMax());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            SettingsManager settings = LeanplumManager.getSettingsManager();
            // The inverse of brightnessToProgress: progress 50 of 100 gives 0.5 * 0.4 + 0.1 = 0.3,
            // and the ends of the bar give 0.1 and 0.5.
            float brightness = (float) progress / (float) seekBar.getMax() * 0.4f + 0.1f;
            // The old value is read before the write so the event is posted only when the stored
            // brightness actually differs; the write itself happens on every progress change.
            float currentBrightness = settings.getFloatSetting("night_mode_brightness");
            SharedPreferences.Editor editor = settings.openEditor();
            editor.putFloat("night_mode_brightness", brightness);
            editor.apply();
            if (brightness != currentBrightness)
            {
                EventBus.post(new SettingChangedEvent("night_mode_brightness", Float.toString(brightness)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    @Override
    public void onSwitched(SwitchButton sw) {
        int index;
        SettingsManager settings = LeanplumManager.getSettingsManager();
        // Each switch stores 1 when checked and 0 when not, under its own key; a view with any
        // other id changes nothing.
        if (sw.getId() == R.id.settings_night_mode) {
            index = sw.isChecked() ? 1 : 0;
            settings.setIntSetting("night_mode", index);
            if (index != 0 && settings.getIntSetting("night_mode") == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                show(getActivity());
                dismiss();
            }
        } else if (sw.getId() == R.id.settings_night_mode_sunset) {
            index = sw.isChecked() ? 1 : 0;
            settings.setIntSetting("night_mode_sunset", index);
        }
    }

    /**
     * Must run after onCreateView, since it dereferences contentView and brightnessSeekBar; the
     * sunset switch and seek bar are enabled only while night mode is on.
     */
    public final void bindSwitches() {
        SwitchButton nightModeSwitch = (SwitchButton) contentView.findViewById(R.id.settings_night_mode);
        SwitchButton nightModeSunsetSwitch = (SwitchButton) contentView.findViewById(R.id.settings_night_mode_sunset);
        SettingsManager settings = LeanplumManager.getSettingsManager();
        nightModeSwitch.setChecked(settings.isNightMode());
        nightModeSunsetSwitch.setChecked(settings.getIntSetting("night_mode_sunset") != 0);
        nightModeSunsetSwitch.setEnabled(settings.isNightMode());
        brightnessSeekBar.setEnabled(settings.isNightMode());
        nightModeSwitch.setListener(this);
        nightModeSunsetSwitch.setListener(this);
    }

    public class SettingsEventListener {

        private SettingsEventListener() {
        }

        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            // Only the night_mode key triggers a rebind, and the null check skips a dialog whose
            // view has been destroyed or not yet created.
            if (event.key.equals("night_mode") && contentView != null)
                refresh(NightModeDialog.this);
        }
    }
}

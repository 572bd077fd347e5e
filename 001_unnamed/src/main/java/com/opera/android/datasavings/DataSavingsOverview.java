/*
 * Builds the data savings settings screen, a fragment that shows the current compression mode with
 * its image and feature settings and the saved-data counters. It lets the user change the mode or
 * reset the counters. onViewCreated finds the views, registers the reset listener on the EventBus
 * and fills the screen through updateUi and then updateStats. onDestroyView unregisters that
 * listener and drops the warning view. Setting changes arrive in onSettingChanged, which may show
 * an ad-blocking toast before redrawing, while the trashcan action-bar button opens ResetDialog
 * and a CompressionStats.ResetEvent makes ResetListener redraw settings and counters.
 */
package com.opera.android.datasavings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.opera.android.browser.CompressionStats;
import com.opera.android.settings.AdblockButton;
import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.SettingsManager.CompressionMode;
import com.opera.android.settings.SpinnerButton;
import com.opera.android.toasts.Toast;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActionBarController;
import unnamed.ActionBarItems;
import unnamed.ActionBarItems.ActionItem;
import unnamed.ActionBarItems.DefaultItemFactory;
import unnamed.ActionBarItems.ItemFactory;
import unnamed.ActionBarItems.ItemProvider;
import unnamed.AlertDialogBuilder;
import unnamed.BaseSettingsFragment;
import unnamed.BrowserUtils;
import unnamed.CompressionModeMenu;
import unnamed.DataSavingsListener;
import unnamed.EventBus;
import unnamed.GlyphDrawables;
import unnamed.LeanplumManager;
import unnamed.PackageUtils;
import unnamed.Subscribe;

/** Main screen of data savings settings. */
public class DataSavingsOverview extends BaseSettingsFragment implements View.OnClickListener {

    /**
     * Marker event with no fields, so listeners can react only to its type.
     */
    public static class CompressionModeChangedEvent {

    }

    /**
     * Dialog which prompts user for data savings statistics reset
     */
    public static class ResetDialog extends UiDialogFragment {

        /**
         * Builds a message dialog whose reset and cancel buttons share one listener, and returns
         * the builder itself as the Dialog.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final DialogInterface.OnClickListener listener =
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clicks that arrive while the fragment is detached, not added or
                            // being removed are ignored, so getActivity is used only while
                            // attached. In that case the dialog is not dismissed either.
                            if (!isDetached() && isAdded() && !isRemoving()) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Only the positive button resets. It passes the trashcan
                                    // button found in the activity, so resetStatistics can disable
                                    // it and take a context for its toast.
                                    resetStatistics(
                                            getActivity().findViewById(R.id.data_savings_trashcan));
                                }
                                // Both buttons close the dialog once the fragment check passes.
                                dialog.dismiss();
                            }
                        }
                    };

            final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setMessage(R.string.data_savings_reset_dialog_msg);
            builder.setPositiveButton(R.string.data_savings_reset_button, listener);
            builder.setNegativeButton(R.string.cancel_button, listener);
            return builder;
        }
    }

    /**
     * Listener that refreshes UI once statistics were reset
     */
    public class ResetListener {

        /**
         * Called by the EventBus between the register in onViewCreated and the unregister in
         * onDestroyView. It redraws the settings through refreshUi first, then the counters and
         * history.
         */
        @Subscribe
        @SuppressWarnings("unused")
        public void onStatsReset(CompressionStats.ResetEvent event) {
            refreshUi(DataSavingsOverview.this);
            updateStats();
        }
    }

    /**
     * Provides trashcan button which allows statistics reset
     */
    public class StatsButtonProvider implements ItemProvider {

        /**
         * Supplies one trash icon item whose click queues a ResetDialog. The factory must be a
         * DefaultItemFactory because it is cast to one. The item carries the id
         * R.id.data_savings_trashcan, the same id that ResetDialog and onViewCreated look up to
         * disable or enable the button.
         */
        @Override
        public List<ActionItem> createItems(Context context, ItemFactory factory) {

            final Drawable drawable = GlyphDrawables.loadDrawable(context,
                    R.string.glyph_data_savings_trashcan);

            final View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    new ResetDialog().joinQueue(getContext());
                }
            };

            return Arrays.asList(((DefaultItemFactory) factory).createIconItem(drawable,
                    listener, R.id.data_savings_trashcan));
        }
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView. updateUi skips the warning while it is
     * null.
     */
    public View mSecurityWarningView;

    /** Keys of the settings shown on this screen. */
    public final Set<String> mPreferenceKeys = new HashSet<>();

    /**
     * Subset of the setting keys whose change may show the ad-blocking toast in onSettingChanged.
     */
    public final Set<String> mAdBlockWarningKeys = new HashSet<>();

    /**
     * Kept as one instance for the fragment's lifetime, so the same object is registered and
     * unregistered on the EventBus.
     */
    public final ResetListener mResetListener = new ResetListener();

    /**
     * Refers to the inherited actionBar controller, through which the constructor registers the
     * trashcan provider.
     */
    public final ActionBarController mButtonRegistry;

    /**
     * Passes the layouts and the title to the base fragment, then fills both key sets before any
     * view exists.
     */
    public DataSavingsOverview() {
        super(R.layout.opera_settings_main, R.layout.data_savings_overview,
                R.string.data_savings_title, new BaseSettingsFragment.Config());

        mPreferenceKeys.add("compression_mode");
        mPreferenceKeys.add("image_mode");
        mPreferenceKeys.add("image_mode_turbo");
        mPreferenceKeys.add("https_compression");
        mPreferenceKeys.add("obml_ad_blocking");

        mAdBlockWarningKeys.add("compression_mode");
        mAdBlockWarningKeys.add("obml_ad_blocking");

        mButtonRegistry = actionBar;

        mButtonRegistry.withCallback(ActionBarItems.create(new StatsButtonProvider()));
    }

    @Override
    public Set<String> getSettingKeys() {
        // Returns the live set rather than a copy, holding the five keys added in the constructor.
        return mPreferenceKeys;
    }

    /** Refresh UI that it represents data from Settings Manager */
    public final void updateUi() {
        final SettingsManager manager = LeanplumManager.getSettingsManager();
        final CompressionMode mode = manager.getCompressionMode();

        // One image-quality row serves two settings. Its tag is the key image_mode for OBML and
        // image_mode_turbo for every other mode. With NO_COMPRESSION the row is hidden, so the
        // turbo tag has no visible effect there.
        final View imageSettings = contentView.findViewById(R.id.data_savings_settings_mini_images);
        imageSettings.setTag(
                mode == CompressionMode.OBML ? "image_mode" : "image_mode_turbo");

        /* No compression == no image quality options. */
        imageSettings.setVisibility(mode == CompressionMode.NO_COMPRESSION ? View.GONE : View.VISIBLE);
        // Runs only after the tag and the visibility have been set on the same row.
        bindStatus(contentView, R.id.data_savings_settings_mini_images);

        final SpinnerButton modeButton =
                (SpinnerButton) contentView.findViewById(R.id.compression_mode);
        modeButton.setOnClickListener(this);
        // Caption and description are both chosen by the mode's ordinal, so this switch and
        // getModeTitle must keep the same order. For example, ordinal 2 gives the high-mode title
        // and the high-mode description.
        modeButton.setCaption(getResources().getString(getModeTitle(mode)));
        final Resources res = getResources();
        // Descriptions follow the enum order used by getModeTitle.
        final int descId;
        switch (mode.ordinal()) {
            case 0:
                descId = R.string.data_savings_option_desc_automatic_mode_2;
                break;
            case 1:
                descId = R.string.data_savings_option_desc_extreme_mode_2;
                break;
            case 2:
                descId = R.string.data_savings_option_desc_high_mode_2;
                break;
            case 3:
                descId = R.string.data_savings_option_desc_off_2;
                break;
            default:
                descId = 0;
        }
        modeButton.setStatus(res.getString(descId));
        final CompressionMode noDataSavingsMode = CompressionMode.NO_COMPRESSION;
        // The feature-settings block is toggled only when BrowserUtils does not treat
        // NO_COMPRESSION as a basic setting. Otherwise its visibility is left unchanged.
        if (!BrowserUtils.isBasicSetting(noDataSavingsMode)) {
            contentView.findViewById(R.id.data_savings_feature_settings).setVisibility(
                    mode == noDataSavingsMode ? View.GONE : View.VISIBLE);
        }
        // The warning appears only when compression is off and PackageUtils.isSupported() returns
        // false. Every other mode hides it.
        if (mSecurityWarningView != null) {
            final boolean showWarning = mode == noDataSavingsMode
                    && !PackageUtils.isSupported();
            mSecurityWarningView.setVisibility(showWarning
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows an important toast when a key from mAdBlockWarningKeys changed while ad blocking is on
     * and the current mode is not a basic setting, for example when compression_mode changes with
     * ad blocking enabled. updateUi runs afterwards for every key.
     */
    @Override
    public void onSettingChanged(String key) {
        final SettingsManager manager = LeanplumManager.getSettingsManager();
        if (mAdBlockWarningKeys.contains(key) && manager.isAdBlocking()
                && !BrowserUtils.isBasicSetting(manager.getCompressionMode())) {
            final Toast toast = Toast.make(contentView.getContext(),
                    R.string.settings_ad_blocking_with_data_savings, 2500);
            toast.important = true;
            toast.show(true);
        }
        updateUi();
    }

    /**
     * Applies the counter value text size to the numeric part of the text.
     */
    public final CharSequence formatCounterText(String value) {
        final int lenght = value.length();
        int codePoint;
        // Start begins at the string length and end at zero. If no digit, dot or comma is found,
        // start stays above end and no span is applied.
        int valueStart = value.length();
        int valueEnd = 0;
        // Steps by code point so surrogate pairs are not split. The span runs from the first
        // matching character to the last one, so any characters between them are included.
        for (int i = 0; i < lenght; i += Character.charCount(codePoint)) {
            codePoint = Character.codePointAt(value, i);
            if (Character.isDigit(codePoint) || codePoint == '.'
                    || codePoint == ',') {
                valueStart = Math.min(valueStart, i);
                valueEnd = Math.max(valueEnd, i + 1);
            }
        }

        final SpannableString result = new SpannableString(value);
        // Example: "12.5 MB" yields start 0 and end 4, so only "12.5" gets the counter text size.
        // "35%" yields 0 and 2.
        if (valueStart < valueEnd) {
            final int spanSize = getResources().getDimensionPixelSize(
                    R.dimen.data_savings_counter_value_text_size);
            result.setSpan(new AbsoluteSizeSpan(spanSize), valueStart, valueEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /** Titles are picked by the mode's position in the enum. */
    public static int getModeTitle(CompressionMode mode) {

        // Ordinals 0 to 3 map to the automatic, extreme, high and off titles, and any other
        // ordinal returns 0. onClick uses the returned id to mark the current mode in the menu.
        switch (mode.ordinal()) {
            case 0:
                return R.string.data_savings_option_automatic_mode_1;

            case 1:
                return R.string.data_savings_option_extreme_mode_1;

            case 2:
                return R.string.data_savings_option_high_mode_1;

            case 3:
                return R.string.data_savings_option_off;
        }
        return 0;
    }

    @Override
    public void onAttach(Context activity) {
        // Every attach posts a DataSavingsOpenEvent tagged with the Overview source.
        super.onAttach(activity);
        EventBus.post(new DataSavingsOpenEvent(DataSavingsOpenEvent.Source.Overview));
    }

    @Override
    public void onClick(View view) {
        // Note: Ignore clicks if the fragment was detached or is about to be detached.
        if (isDetached() || !isAdded() || isRemoving()) {
            return;
        }

        // A title click pops the back stack. A compression_mode click builds a menu listing every
        // CompressionMode value and marks the current one. Other ids do nothing.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.actionbar_title:
            getFragmentManager().popBackStack();
            break;

            case R.id.compression_mode:

            final DataSavingsListener listener = new DataSavingsListener(this);
            final CompressionModeMenu menu = new CompressionModeMenu(
                    DataSavingsOverview.this.getContext(), listener, view);

            final SettingsManager manager = LeanplumManager.getSettingsManager();
            final CompressionMode mode = manager.getCompressionMode();
            // Stays -1 when no value equals the current mode, in which case no item is marked as
            // selected.
            int selectedTitle = -1;

            for (CompressionMode item : CompressionMode.values()) {
                final int titleId = getModeTitle(item);
                menu.addItem(titleId, item);
                if (item == mode) {
                    selectedTitle = titleId;
                }
            }

            if (selectedTitle != -1) {
                menu.setSelectedTitle(selectedTitle);
            }

            menu.show();
            break;
        }

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away and clears the warning view, so a later updateUi
        // call skips it instead of touching a stale view.
        EventBus.unregister(mResetListener);
        mSecurityWarningView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up in the root view, while the other views here come from contentView.
        mSecurityWarningView = view.findViewById(R.id.data_savings_security_warning);

        final NestedScrollView scrollView = (NestedScrollView)
                contentView.findViewById(R.id.settings_content);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The trashcan starts enabled only if some uncompressed bytes have been counted.
        // resetStatistics disables it again.
        view.findViewById(R.id.data_savings_trashcan)
            .setEnabled(CompressionStats.getTotalUncompressed() > 0);

        // Registered before the first draw, so any reset event posted from here on redraws the
        // screen.
        EventBus.register(mResetListener);

        updateUi();
        updateStats();

        // The ad-block button is set to checked with compression active each time the view is
        // created, without reading any stored setting here.
        AdblockButton adblockButton = scrollView.findViewById(R.id.data_savings_settings_adblock);
        adblockButton.setChecked(true);
        adblockButton.setCompressionActive(true);
    }

    /**
     * Static entry that ResetListener uses to redraw the settings part of the screen.
     */
    public static void refreshUi(DataSavingsOverview fragment) {
        fragment.updateUi();
    }

    /**
     * Reloads the history view, then writes the saved bytes and the savings percent, each passed
     * through formatCounterText. Formatter.formatShortFileSize yields a short size string such as
     * "1.2 MB", in which only "1.2" is enlarged.
     */
    public final void updateStats() {
        final DataHistoryView historyView =
                (DataHistoryView) contentView.findViewById(R.id.data_savings_history_view);
        historyView.loadHistory(10);

        final String dataSavedStr =
                Formatter.formatShortFileSize(contentView.getContext(), CompressionStats.getSavedBytes());
        final CharSequence valueText = formatCounterText(dataSavedStr);
        final TextView dataSavedView = (TextView) contentView.findViewById(R.id.data_savings_saved_bytes);
        dataSavedView.setText(valueText);

        // The percent is formatted into the data_savings_percentage string before its digits are
        // enlarged.
        final int percent = CompressionStats.getSavingsPercent();
        final String percentString = getResources().getString(
                R.string.data_savings_percentage, percent);
        final CharSequence percentText = formatCounterText(percentString);
        final TextView savedPercentView =
                (TextView) contentView.findViewById(R.id.data_savings_saved_percent);
        savedPercentView.setText(percentText);
    }

    /**
     * Resets the counters for OBML, TURBO and NO_COMPRESSION, then disables the given button and
     * shows a toast using its context. The view must not be null, since both its enabled state and
     * its context are used.
     */
    public static void resetStatistics(View view) {
        CompressionStats.reset(CompressionMode.OBML);
        CompressionStats.reset(CompressionMode.TURBO);
        CompressionStats.reset(CompressionMode.NO_COMPRESSION);

        view.setEnabled(false);
        final int toastLen = 2500;
        Toast.make(view.getContext(), R.string.data_savings_reset, toastLen).show(true);
    }
}

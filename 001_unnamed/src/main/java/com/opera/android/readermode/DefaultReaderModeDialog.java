/*
 * Shows a slide-in sheet asking a yes or no question about reader mode and reports the answer.
 * createPopup returns a holder for the sheet layout whose attach hook hands the given listener to
 * the inflated sheet. A yes or no tap records the choice and hides the sheet, and animateHide then
 * passes the recorded choice to the listener, so any other way of hiding reports CANCEL. Each show
 * with a listener set bumps a stored show count.
 */
package com.opera.android.readermode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.PrefCategory;
import unnamed.ReaderModeBadgeController;
import unnamed.SlideInPopup;
import unnamed.SlideInPopupView;

public class DefaultReaderModeDialog extends SlideInPopupView implements View.OnClickListener {

    public DefaultReaderModeListener listener;
    /**
     * Starts as CANCEL so that a hide not caused by either button reports CANCEL.
     */
    public DefaultReaderModeChoice choice = DefaultReaderModeChoice.CANCEL;

    public DefaultReaderModeDialog(Context context) {
        super(context);
    }

    public DefaultReaderModeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultReaderModeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static SlideInPopup.SheetHolder createPopup(
            final DefaultReaderModeListener listener) {
        return new SlideInPopup.SheetHolder(R.layout.default_reader_mode_popup,
                new SlideInPopup.SheetHolder.SheetListener() {
                    @Override
                    public void onDismissed() {
                    }

                    @Override
                    public void onSheetAttached(SlideInPopup u) {
                        ((DefaultReaderModeDialog) u).listener = listener;
                    }
                });
    }

    @Override
    public void animateHide(Runnable onHidden) {
        super.animateHide(onHidden);

        // Null when the sheet was not set up through createPopup, and then no choice is reported.
        if (listener != null) {
            listener.onChoice(choice);
        }
    }

    @Override
    public void animateShow(Runnable onShown) {
        super.animateShow(onShown);

        if (listener != null) {
            // A missing key reads as 0, so the first show stores 1 and each later show adds one to
            // the stored value.
            final int showCount = AppServices.getPreferences(PrefCategory.GENERAL)
                    .getInt("reader_mode_snackbar_show_count", 0);
            AppServices.getPreferences(PrefCategory.GENERAL)
                    .edit()
                    .putInt("reader_mode_snackbar_show_count", showCount + 1)
                    .apply();
        }
    }

    @Override
    public int getDimmerValue() {
        return getResources().getInteger(R.integer.slide_in_popup_dimmer_value_settings);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view leave choice unchanged and keep the sheet open.
        switch (view.getId()) {
            case R.id.drm_yes:
                choice = DefaultReaderModeChoice.YES;
                hideSheet();
                break;
            case R.id.drm_no:
                choice = DefaultReaderModeChoice.NO;
                hideSheet();
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Done after inflation, since findViewById finds the buttons only once the children exist.
        findViewById(R.id.drm_no).setOnClickListener(this);
        findViewById(R.id.drm_yes).setOnClickListener(this);
    }

    public enum DefaultReaderModeChoice {
        YES, NO, CANCEL
    }

    public interface DefaultReaderModeListener {
        void onChoice(DefaultReaderModeChoice choice);
    }

}

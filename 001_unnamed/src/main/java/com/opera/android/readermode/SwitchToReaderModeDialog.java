/*
 * Shows a slide-in sheet offering to switch the current page to reader mode, and acts on the
 * answer itself when hidden. createPopup supplies a holder whose attach hook stores the listener
 * on the inflated sheet. Tapping yes or no records the choice and hides the sheet. On hide, a yes
 * with an eligible active tab enters reader mode and reloads, and every other outcome counts as a
 * postponement. With a listener set, shows and hides update counters in general preferences, and
 * every hide posts an event carrying the choice and the show count.
 */
package com.opera.android.readermode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.EventBus;
import unnamed.PrefCategory;
import unnamed.ReaderModeBadgeController;
import unnamed.SlideInPopup;
import unnamed.SlideInPopupView;
import unnamed.SwitchModeListener;

public class SwitchToReaderModeDialog extends SlideInPopupView implements View.OnClickListener {

    public SwitchToReaderModeListener listener;
    public SwitchToReaderModeChoice choice = SwitchToReaderModeChoice.CANCEL;

    public SwitchToReaderModeDialog(Context context) {
        super(context);
    }

    public SwitchToReaderModeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchToReaderModeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static SlideInPopup.SheetHolder createPopup(
            final SwitchToReaderModeListener listener) {
        return new SlideInPopup.SheetHolder(R.layout.switch_to_reader_mode_popup,
                new SlideInPopup.SheetHolder.SheetListener() {
                    @Override
                    public void onDismissed() {
                    }

                    @Override
                    public void onSheetAttached(SlideInPopup u) {
                        ((SwitchToReaderModeDialog) u).listener = listener;
                    }
                });
    }

    @Override
    public void animateHide(Runnable onHidden) {
        super.animateHide(onHidden);

        if (listener != null) {
            // The listener must be a SwitchModeListener, or this cast throws; its owner's manager
            // supplies the active tab and the counters used below.
            SwitchModeListener switchListener = (SwitchModeListener) listener;
            BrowserTab tab = switchListener.owner.manager.getActiveTab();
            // Eligibility is checked at hide time against the tab that is active then, which may
            // be null.
            if (choice == SwitchToReaderModeChoice.YES && tab != null
                    && ReaderModeBadgeController.isEligibleForReader(
                            switchListener.owner.manager, tab)) {
                tab.enterReaderMode();
                tab.reload();
                // Accepting resets the stored postpone count to 0.
                AppServices.getPreferences(PrefCategory.GENERAL)
                        .edit()
                        .putInt("switch_to_reader_mode_snackbar_postpone_count", 0)
                        .apply();
            } else {
                // NO, CANCEL, no active tab or an ineligible tab all land here.
                ReaderModeBadgeController.incrementPostponeCount(switchListener.owner.manager);
            }
            // Posted in both branches, with the show count as it stands after this sheet's own
            // show was counted.
            EventBus.post(new SwitchToReaderModeDialogHiddenEvent(choice,
                    ReaderModeBadgeController.getSwitchShowCount(switchListener.owner.manager)));
        }
    }

    @Override
    public void animateShow(Runnable onShown) {
        super.animateShow(onShown);

        if (listener != null) {
            // The current count comes from ReaderModeBadgeController and the incremented value is
            // written back, so a count of 2 becomes 3.
            final int showCount = ReaderModeBadgeController.getSwitchShowCount(
                    ((SwitchModeListener) listener).owner.manager);
            AppServices.getPreferences(PrefCategory.GENERAL)
                    .edit()
                    .putInt("switch_to_reader_mode_snackbar_show_count", showCount + 1)
                    .apply();
        }
    }

    @Override
    public int getDimmerValue() {
        return getResources().getInteger(R.integer.slide_in_popup_dimmer_value_settings);
    }

    @Override
    public void onClick(View view) {
        // Clicks from other views leave the choice as it is and keep the sheet open.
        switch (view.getId()) {
            case R.id.srm_yes:
                choice = SwitchToReaderModeChoice.YES;
                hideSheet();
                break;
            case R.id.srm_no:
                choice = SwitchToReaderModeChoice.NO;
                hideSheet();
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Runs after inflation so both buttons can be found.
        findViewById(R.id.srm_no).setOnClickListener(this);
        findViewById(R.id.srm_yes).setOnClickListener(this);
    }

    public enum SwitchToReaderModeChoice {
        YES, NO, CANCEL
    }

    public interface SwitchToReaderModeListener {
        void onSwitchToReaderMode(BrowserTab tab, boolean remember);
    }

}

/*
 * A slide-in sheet that asks the user to enable location sharing. Its positive and negative
 * buttons call a listener, and the sheet hides itself after any click. createConfig builds the
 * sheet holder: it gives the listener to the sheet when attached, forwards the holder's dismiss
 * callback, and supplies a SheetDismissHandler fragment. Every use of the listener casts it to
 * LocationSharingListenerImpl, so it must be that implementation.
 */
package com.opera.android.startpage.layout.feed_specific;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.mini.nativc.R;

import unnamed.LocationSharingListenerImpl;
import unnamed.SheetFragment;
import unnamed.SlideInPopup;
import unnamed.SlideInPopupView;

public class EnableLocationSharingDialogSheet extends SlideInPopupView implements View.OnClickListener {
    /**
     * Set by onSheetAttached in createConfig. SheetDismissHandler clears it after reporting a
     * dismissal, so a later shown-change does not report again.
     */
    public LocationSharingListener listener;

    public static class SheetDismissHandler extends SheetFragment {
        @Override
        public void onShownChanged(boolean z) {
            // The listener is notified and cleared only when the flag is true; completeDismiss
            // runs in both cases.
            if (z) {
                EnableLocationSharingDialogSheet enableLocationSharingDialogSheet = (EnableLocationSharingDialogSheet) this.host;
                if (enableLocationSharingDialogSheet.listener != null) {
                    ((LocationSharingListenerImpl) enableLocationSharingDialogSheet.listener).onDismissed();
                    enableLocationSharingDialogSheet.listener = null;
                }
            }
            completeDismiss();
        }
    }

    public interface LocationSharingListener {
    }

    public EnableLocationSharingDialogSheet(Context context) {
        super(context);
    }

    public EnableLocationSharingDialogSheet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EnableLocationSharingDialogSheet(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A click on any other view id calls no listener method but still hides the sheet.
        if (id != R.id.negative_button) {
            if (id == R.id.positive_button) {
                ((LocationSharingListenerImpl) this.listener).onPositive();
            }
        } else {
            ((LocationSharingListenerImpl) this.listener).onNegative();
        }
        this.hideSheet();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The buttons exist only after inflation, so click listeners are attached here rather than
        // in the constructors.
        findViewById(R.id.negative_button).setOnClickListener(this);
        findViewById(R.id.positive_button).setOnClickListener(this);
    }

    public static SlideInPopup.SheetHolder createConfig(LocationSharingListener locationSharingListener) {
        return new SlideInPopup.SheetHolder(R.layout.enable_location_sharing, new SlideInPopup.SheetHolder.SheetListener() {
            @Override
            public void onDismissed() {
                // A null listener skips the dismiss callback here.
                if (locationSharingListener != null) {
                    ((LocationSharingListenerImpl) locationSharingListener).onDismissed();
                }
            }

            // Copies the captured listener into the attached sheet, so onClick and
            // SheetDismissHandler can reach it through the field.
            @Override
            public void onSheetAttached(SlideInPopup popup) {
                ((EnableLocationSharingDialogSheet) popup).listener = locationSharingListener;
            }
        }) {
            @Override
            public SheetFragment createFragment(int i, SlideInPopup.SheetHolder.SheetListener sheetListener, SlideInPopup.Callback callback) {
                // The holder supplies its own fragment type, so showing and dismissing go through
                // SheetDismissHandler.onShownChanged.
                SheetDismissHandler sheetDismissHandler = new SheetDismissHandler();
                SheetFragment.setup(sheetDismissHandler, i, sheetListener, callback);
                return sheetDismissHandler;
            }
        };
    }
}

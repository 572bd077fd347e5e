/*
 * A slide-in sheet with accept and decline buttons that reports the user's choice to a listener.
 * createSheetHolder takes the listener, and onSheetAttached installs it on the view. Every
 * reporting path casts the listener to BrowserProblemsManager.PopupCallback, so callers must
 * supply one. The accept, decline, hide-request and fragment-removal paths each report once and
 * then null the field, so only the first of them reaches the listener. onDismissed instead uses
 * the listener captured by the holder and reports a null result.
 */
package com.opera.android.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import unnamed.SlideInPopupView;
import unnamed.SheetFragment;
import unnamed.SingleClickListener;
import unnamed.SlideInPopup;
import unnamed.ValueEnum;

public class TemporaryDisableDataSavingsPopup extends SlideInPopupView {

    /**
     * Set by onSheetAttached and cleared after the first report; null means the result was already
     * delivered or no listener was given.
     */
    public Listener listener;

    public TemporaryDisableDataSavingsPopup(Context context) {
        super(context);
    }

    public TemporaryDisableDataSavingsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemporaryDisableDataSavingsPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface Listener {
        void onReload();

        void onDialogResult(ValueEnum result);

        void onCancel();
    }

    /**
     * The sheet is inflated from the popup layout, and its fragment is always a PopupContent,
     * which reports through the same listener field once it is attached.
     */
    public static SlideInPopup.SheetHolder createSheetHolder(final Listener listener) {

        return new SlideInPopup.SheetHolder(R.layout.temporary_disable_data_savings_popup,
                new SlideInPopup.SheetHolder.SheetListener() {
                    @Override public void onDismissed() {
                        if (listener != null) {
                            ((BrowserProblemsManager.PopupCallback) listener).onDialogResult(null);
                        }
                    }

                    @Override public void onSheetAttached(SlideInPopup sheet) {
                        ((TemporaryDisableDataSavingsPopup) sheet).listener = listener;
                    }
                }) {
            @Override
            public SheetFragment createFragment(int sheetId, SlideInPopup.SheetHolder.SheetListener listener,
                    SlideInPopup.Callback callback) {
                SheetFragment fragment = new PopupContent();
                SheetFragment.setup(fragment, sheetId, listener, callback);
                return fragment;
            }
        };
    }

    /**
     * Reports ZERO_SWIPE if no result has been sent yet, then hides the sheet in either case.
     */
    @Override public void requestHide() {
        if (listener != null) {
            ((BrowserProblemsManager.PopupCallback) listener).onDialogResult(ValueEnum.ZERO_SWIPE);
            listener = null;
        }
        hideSheet();
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();

        TextView acceptButton = (TextView) findViewById(R.id.accept_button);
        TextView declineButton = (TextView) findViewById(R.id.decline_button);

        // Accept triggers onReload and decline triggers onCancel. Both end the transition even
        // when the listener has already been cleared.
        acceptButton.setOnClickListener(new SingleClickListener() {
            @Override public void onSingleClick(View v) {
                if (listener != null) {
                    ((BrowserProblemsManager.PopupCallback) listener).onReload();
                    listener = null;
                }
                finishTransition();
            }
        });

        declineButton.setOnClickListener(new SingleClickListener() {
            @Override public void onSingleClick(View v) {
                if (listener != null) {
                    ((BrowserProblemsManager.PopupCallback) listener).onCancel();
                    listener = null;
                }
                finishTransition();
            }
        });
    }

    public static class PopupContent extends SheetFragment {

        /**
         * TEMP_DISABLE_COMPRESSION is reported only when removeAll is true and nothing has been
         * reported before. The dismissal completes in every case.
         */
        @Override public void onShownChanged(boolean removeAll) {
            if (removeAll) {
                TemporaryDisableDataSavingsPopup popup = (TemporaryDisableDataSavingsPopup) host;
                if (popup.listener != null) {
                    ((BrowserProblemsManager.PopupCallback) popup.listener).onDialogResult(
                            ValueEnum.TEMP_DISABLE_COMPRESSION);
                    popup.listener = null;
                }
            }
            completeDismiss();
        }
    }
}

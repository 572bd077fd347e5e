/*
 * Builds and runs a slide-in sheet that offers to enable the assistant. createSheet returns a
 * holder for the layout; when the popup attaches, the holder gives the sheet its listener. The
 * buttons report POSITIVE or NEGATIVE through the listener's callback, and a dismissal that finds
 * the listener still set reports CANCEL. A click clears the listener before hiding, so the
 * dismissal that follows reports no second result. DialogContent is the fragment the holder
 * creates, and it reports the first show to the listener.
 */
package com.opera.android.amazon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.mini.nativc.R;

import unnamed.AssistantDialogHost;
import unnamed.AmazonDialogCancelListener;
import unnamed.SheetFragment;
import unnamed.SlideInPopup;
import unnamed.SlideInPopupView;

public class EnableAmazonAssistantDialogSheet extends SlideInPopupView implements View.OnClickListener {
    public Listener listener;

    public interface Listener {}

    public static SlideInPopup.SheetHolder createSheet(Listener listener) {
        SlideInPopup.SheetHolder h = new SlideInPopup.SheetHolder(R.layout.enable_amazon_assistant,
                new SlideInPopup.SheetHolder.SheetListener() {
                    // Captured on attach so onDismissed can read the sheet's listener; it stays
                    // null if the sheet is dismissed before attaching.
                    private EnableAmazonAssistantDialogSheet sheet;

                    @Override
                    public void onSheetAttached(SlideInPopup popup) {
                        sheet = (EnableAmazonAssistantDialogSheet) popup;
                        sheet.listener = listener;
                    }

                    @Override
                    public void onDismissed() {
                        // A null listener here means a button already answered, so nothing more is
                        // reported.
                        if (sheet != null && sheet.listener != null) {
                            AssistantDialogHost.Result result = AssistantDialogHost.Result.CANCEL;
                            ((AmazonDialogCancelListener) sheet.listener).callback.onResult(result);
                        }
                    }
                }) {

            @Override
            public SheetFragment createFragment(int resId,
                    SlideInPopup.SheetHolder.SheetListener listener,
                    SlideInPopup.Callback callback) {
                // Fragment creation is overridden so the holder uses DialogContent, which reports
                // the first show.
                DialogContent content = new DialogContent();
                SheetFragment.setup(content, resId, listener, callback);
                return content;
            }
        };
        return h;
    }

    public EnableAmazonAssistantDialogSheet(Context context) {
        super(context);
    }

    public EnableAmazonAssistantDialogSheet(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public EnableAmazonAssistantDialogSheet(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.negative_button).setOnClickListener(this);
        findViewById(R.id.positive_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click while the sheet hides after an earlier button finds the listener cleared.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.positive_button:
                ((AmazonDialogCancelListener) listener).callback.onResult(AssistantDialogHost.Result.POSITIVE);
                break;
            case R.id.negative_button:
                ((AmazonDialogCancelListener) listener).callback.onResult(AssistantDialogHost.Result.NEGATIVE);
                break;
        }
        listener = null;
        hideSheet();
    }

    public static class DialogContent extends SheetFragment {
        /**
         * Keeps the show from being reported more than once if onShownChanged(true) repeats.
         */
        private boolean shownReported;

        @Override
        public void onShownChanged(boolean show) {
            // On show, the forwarder is told once; the listener stays held for the buttons
            // and for onDismissed.
            if (show) {
                EnableAmazonAssistantDialogSheet dlg =
                        (EnableAmazonAssistantDialogSheet) host;
                Listener listener = dlg.listener;
                if (listener != null && !shownReported) {
                    ((AmazonDialogCancelListener) listener).onShown();
                    shownReported = true;
                }
            }
            // Runs for both show and hide.
            completeDismiss();
        }
    }
}

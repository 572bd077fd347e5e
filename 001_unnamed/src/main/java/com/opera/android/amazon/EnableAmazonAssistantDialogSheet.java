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

                    @Override
                    public void onSheetAttached(SlideInPopup popup) {
                        ((EnableAmazonAssistantDialogSheet) popup).listener = listener;
                    }

                    @Override
                    public void onDismissed() {
                        // Dismissal without a button sends CANCEL, but only while the listener is
                        // still held.
                        if (listener != null) {
                            AssistantDialogHost.Result result = AssistantDialogHost.Result.CANCEL;
                            ((AmazonDialogCancelListener) listener).callback.onResult(result);
                        }
                    }
                }) {

            @Override
            public SheetFragment createFragment(int resId,
                    SlideInPopup.SheetHolder.SheetListener listener,
                    SlideInPopup.Callback callback) {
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
        switch (v.getId()) {
            case R.id.positive_button:
                ((AmazonDialogCancelListener) listener).callback.onResult(AssistantDialogHost.Result.POSITIVE);
                break;
            case R.id.negative_button:
                ((AmazonDialogCancelListener) listener).callback.onResult(AssistantDialogHost.Result.NEGATIVE);
                break;
        }
        hideSheet();
    }

    public static class DialogContent extends SheetFragment {
        @Override
        public void onShownChanged(boolean show) {
            // On show, the forwarder is told once and the listener is cleared, so dismissal
            // afterwards sends no CANCEL through onDismissed.
            if (show) {
                EnableAmazonAssistantDialogSheet dlg =
                        (EnableAmazonAssistantDialogSheet) host;
                Listener listener = dlg.listener;
                if (listener != null) {
                    ((AmazonDialogCancelListener) listener).onShown();
                    dlg.listener = null;
                }
            }
            completeDismiss();
        }
    }
}

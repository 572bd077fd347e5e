/*
 * Bottom sheet that asks whether to open a URL. create pairs the layout with a binder, and the
 * binder copies the URL, open action and message into the sheet when it attaches. The open button
 * runs the action, the cancel button does not, and both hide the sheet and post a
 * BlacklistedUrlResultEvent flagged true or false.
 */
package com.opera.android.browser.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.opera.android.Dimmer;
import com.opera.android.browser.BlacklistedUrlResultEvent;
import com.opera.mini.nativc.R;

import unnamed.EventBus;
import unnamed.SingleClickListener;
import unnamed.SlideInPopup;
import unnamed.SlideInSheet;

public class BlacklistedUrlSheet extends SlideInSheet {
    public String url;
    public Runnable openAction;

    public static SlideInPopup.SheetHolder create(String url, Runnable openAction, int message) {
        return new SlideInPopup.SheetHolder(R.layout.blacklisted_url_sheet, new BlacklistedUrlBinder(url, openAction, message));
    }

    public static class BlacklistedUrlBinder implements SlideInPopup.SheetHolder.SheetListener {
        public final String url;
        public final Runnable action;
        public int messageResId;

        public BlacklistedUrlBinder(String url, Runnable action, int messageResId) {
            this.url = url;
            this.action = action;
            this.messageResId = messageResId;
        }

        @Override
        public void onSheetAttached(SlideInPopup popup) {
            // The layout's root view must be a BlacklistedUrlSheet for this cast to succeed.
            BlacklistedUrlSheet sheet = (BlacklistedUrlSheet) popup;
            String url = this.url;
            Runnable action = this.action;
            int messageResId = this.messageResId;

            sheet.url = url;
            sheet.openAction = action;
            ((TextView) sheet.findViewById(R.id.blacklisted_url_message)).setText(messageResId);
        }

        /**
         * Dismissing the sheet by other means posts no result event.
         */
        @Override
        public void onDismissed() {

        }
    }

    @Override
    public void applyDimmer(Dimmer dimmer) {

    }

    public BlacklistedUrlSheet(Context context) {
        super(context);
    }

    public BlacklistedUrlSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlacklistedUrlSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both close helpers simply hide the sheet; they differ only in which button calls them.
     */
    public static void closeAfterOpen(BlacklistedUrlSheet sheet) {
        sheet.hideSheet();
    }

    public static void closeAfterCancel(BlacklistedUrlSheet sheet) {
        sheet.hideSheet();
    }

    /**
     * The click listeners read url and openAction when clicked, so values the binder sets after
     * inflation are used.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.blacklisted_open_button).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The sheet is hidden first, then the action runs, then the event is posted.
                // openAction must be set, because it is run without a check.
                closeAfterOpen(BlacklistedUrlSheet.this);
                openAction.run();
                EventBus.post(new BlacklistedUrlResultEvent(url, true));
            }
        });
        findViewById(R.id.blacklisted_cancel_button).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                closeAfterCancel(BlacklistedUrlSheet.this);
                EventBus.post(new BlacklistedUrlResultEvent(url, false));
            }
        });
    }
}

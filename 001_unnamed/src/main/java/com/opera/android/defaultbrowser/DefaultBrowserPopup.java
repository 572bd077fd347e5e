/*
 * Slide-in sheet asking the user to make this app the default browser, with ok and no buttons in
 * two separate containers. onFinishInflate attaches one shared listener per action to both
 * containers, so either container behaves the same. Ok hides the sheet, posts ACCEPTED for
 * AutomaticSetDefault and then prompts or opens settings. No hides it and posts DECLINED, while a
 * plain dismissal posts DISMISSED. Both text views get the app name filled into their format
 * strings.
 */
package com.opera.android.defaultbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import unnamed.DefaultBrowserPrompt;
import unnamed.DefaultBrowserPrompt.DefaultBrowserDialog;
import unnamed.EventBus;
import unnamed.SingleClickListener;
import unnamed.SlideInPopup.SheetHolder;
import unnamed.SlideInPopupView;

public class DefaultBrowserPopup extends SlideInPopupView {

    public DefaultBrowserPopup(Context context) {
        super(context);
    }

    public DefaultBrowserPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultBrowserPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * dismissPopup and declinePopup both only hide the sheet. The listeners tell the two cases
     * apart by the response they post.
     */
    public static void dismissPopup(DefaultBrowserPopup popup) {
        popup.hideSheet();
    }

    public static void declinePopup(DefaultBrowserPopup popup) {
        popup.hideSheet();
    }

    public static SheetHolder buildSpec() {
        return new SheetHolder(R.layout.default_browser_popup);
    }

    /**
     * Hides the sheet and reports DISMISSED, which differs from the DECLINED sent by the no
     * button.
     */
    @Override
    public void onDismissed() {
        hideSheet();
        EventBus.post(
                new UserInteractionEvent(
                        DefaultBrowserDialog.AutomaticSetDefault, UserInteractionEvent.Response.DISMISSED));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final View landscapeButtons = findViewById(R.id.button_container_1);
        final View portraitButtons = findViewById(R.id.button_container_2);
        // Hides the sheet and posts ACCEPTED before asking for the default-browser prompt or
        // settings with the view's context.
        final SingleClickListener okListener =
                new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dismissPopup(DefaultBrowserPopup.this);
                        EventBus.post(
                                new UserInteractionEvent(
                                        DefaultBrowserDialog.AutomaticSetDefault,
                                        UserInteractionEvent.Response.ACCEPTED));
                        DefaultBrowserPrompt.promptOrOpenSettings(getContext());
                    }
                };
        // Each container has its own button with the same id, so the listener is set in both. A
        // single findViewById on the popup would return only the first match.
        landscapeButtons.findViewById(R.id.dbp_ok_button).setOnClickListener(okListener);
        portraitButtons.findViewById(R.id.dbp_ok_button).setOnClickListener(okListener);
        final SingleClickListener noListener =
                new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        declinePopup(DefaultBrowserPopup.this);
                        EventBus.post(
                                new UserInteractionEvent(
                                        DefaultBrowserDialog.AutomaticSetDefault,
                                        UserInteractionEvent.Response.DECLINED));
                    }
                };
        landscapeButtons.findViewById(R.id.dbp_no_button).setOnClickListener(noListener);
        portraitButtons.findViewById(R.id.dbp_no_button).setOnClickListener(noListener);

        // The app name is the format argument for both messages.
        final String appName = getResources().getString(R.string.app_name_title);
        ((TextView) findViewById(R.id.dbp_main_text))
                .setText(getResources().getString(R.string.default_browser_main_text, appName));
        ((TextView) findViewById(R.id.dbp_second_text))
                .setText(
                        getResources().getString(R.string.default_browser_secondary_text, appName));
    }
}

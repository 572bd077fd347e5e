/*
 * Slide-in sheet for the SettingsSetDefault dialog, with a single next button and a message naming
 * the app. A tap hides the sheet, posts an ACCEPTED UserInteractionEvent and then calls
 * promptOrOpenSettings. Dismissing the sheet posts DISMISSED instead. Its dimmer level comes from
 * the settings integer resource.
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

public class DefaultBrowserSetAlwaysPopup extends SlideInPopupView {

    public DefaultBrowserSetAlwaysPopup(Context context) {
        super(context);
    }

    public DefaultBrowserSetAlwaysPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultBrowserSetAlwaysPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only hides the sheet; the click listener posts the event.
     */
    public static void dismissPopup(DefaultBrowserSetAlwaysPopup popup) {
        popup.hideSheet();
    }

    public static SheetHolder buildSpec() {
        return new SheetHolder(R.layout.default_browser_set_always_popup);
    }

    /**
     * Hides the sheet and reports DISMISSED for SettingsSetDefault.
     */
    @Override
    public void onDismissed() {
        hideSheet();
        EventBus.post(
                new UserInteractionEvent(
                        DefaultBrowserDialog.SettingsSetDefault, UserInteractionEvent.Response.DISMISSED));
    }

    @Override
    public int getDimmerValue() {
        return getResources().getInteger(R.integer.slide_in_popup_dimmer_value_settings);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The sheet is hidden and ACCEPTED is posted before the prompt or the settings screen is
        // requested.
        findViewById(R.id.dbp_next_button)
                .setOnClickListener(
                        new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dismissPopup(DefaultBrowserSetAlwaysPopup.this);
                                EventBus.post(
                                        new UserInteractionEvent(
                                                DefaultBrowserDialog.SettingsSetDefault,
                                                UserInteractionEvent.Response.ACCEPTED));
                                DefaultBrowserPrompt.promptOrOpenSettings(getContext());
                            }
                        });

        // Fills the secondary default-browser text with the app name.
        final String appName = getResources().getString(R.string.app_name_title);
        ((TextView) findViewById(R.id.dbp_message_text))
                .setText(
                        getResources().getString(R.string.default_browser_secondary_text, appName));
    }
}

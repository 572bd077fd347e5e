/*
 * Slide-in sheet that shows the device's current default browser, with its label and icon, and
 * offers a next button leading to that browser's app settings. onFinishInflate resolves the
 * browser and wires the button. A tap closes the sheet, posts an ACCEPTED UserInteractionEvent for
 * the ClearDefault dialog and then opens settings for the resolved package. Dismissing the sheet
 * instead posts DISMISSED for the same dialog.
 */
package com.opera.android.defaultbrowser;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import unnamed.DefaultBrowserPrompt;
import unnamed.DefaultBrowserPrompt.DefaultBrowserDialog;
import unnamed.EventBus;
import unnamed.SingleClickListener;
import unnamed.SlideInPopup.SheetHolder;
import unnamed.SlideInPopupView;

public class ClearDefaultBrowserPopup extends SlideInPopupView {
    public ClearDefaultBrowserPopup(Context context) {
        super(context);
    }

    public ClearDefaultBrowserPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearDefaultBrowserPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ends the popup through finishTransition, whereas onDismissed uses hideSheet.
     */
    public static void dismissPopup(ClearDefaultBrowserPopup popup) {
        popup.finishTransition();
    }

    public static SheetHolder buildSpec() {
        return new SheetHolder(R.layout.clear_browser_popup);
    }

    @Override
    public void onDismissed() {
        hideSheet();
        EventBus.post(
                new UserInteractionEvent(
                        DefaultBrowserDialog.ClearDefault, UserInteractionEvent.Response.DISMISSED));
    }

    /**
     * Reads the dimmer level from the integer resource shared with the settings popups.
     */
    @Override
    public int getDimmerValue() {
        return getResources().getInteger(R.integer.slide_in_popup_dimmer_value_settings);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final TextView nextButton = (TextView) findViewById(R.id.clear_browser_next_button);
        // Requires a resolved browser with activityInfo. Its label and icon are read through the
        // package manager at inflate time, so they show the default as of that moment.
        final ResolveInfo deviceDefaultBrowser =
                DefaultBrowserPrompt.resolveDefaultBrowser(getContext());
        final ActivityInfo info = deviceDefaultBrowser.activityInfo;
        final String name = info.loadLabel(getContext().getPackageManager()).toString();
        final Drawable icon = info.loadIcon(getContext().getPackageManager());
        ((TextView) findViewById(R.id.clear_browser_name)).setText(name);
        ((ImageView) findViewById(R.id.clear_browser_icon)).setImageDrawable(icon);

        nextButton.setOnClickListener(
                new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dismissPopup(ClearDefaultBrowserPopup.this);
                        EventBus.post(
                                new UserInteractionEvent(
                                        DefaultBrowserDialog.ClearDefault,
                                        UserInteractionEvent.Response.ACCEPTED));
                        // Uses the package captured at inflate time, so the settings that open
                        // belong to the browser shown in the sheet.
                        DefaultBrowserPrompt.openAppSettings(info.packageName);
                    }
                });
    }
}

/*
 * Offers the user a slide-in sheet that turns on data savings and ad blocking together. The static
 * showPopup queues the sheet's layout on the sheet queue service that the context provides. Once
 * the layout inflates, onFinishInflate fills in the message and makes this view the click listener
 * of both buttons, so onClick only has to handle those two ids.
 */
package com.opera.android.bar.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.opera.android.settings.SettingsManager;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

import unnamed.BrowserUtils;
import unnamed.LeanplumManager;
import unnamed.SheetQueue;
import unnamed.SlideInPopup;
import unnamed.SlideInPopupView;

public class EnableSavingsSlideDialog extends SlideInPopupView implements View.OnClickListener {

    public EnableSavingsSlideDialog(Context context) {
        super(context);
    }

    public EnableSavingsSlideDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnableSavingsSlideDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void showPopup(Context context) {
        // Only offered while the basic compression mode or ad blocking is not active
        if (!BrowserUtils.isBasicSetting(LeanplumManager.getSettingsManager().getCompressionMode())
                || !LeanplumManager.getSettingsManager().isAdBlocking()) {
            // The queue is looked up through getSystemService with this string key, so the context
            // passed in must be one that answers to it.
            SheetQueue sheetQueue = (SheetQueue) context.getSystemService("com.opera.android.ui.SHEET_QUEUE_SERVICE");
            SlideInPopup.SheetHolder holder = new SlideInPopup.SheetHolder(R.layout.enable_savings_slide_popup);
            sheetQueue.enqueue(holder);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other id is ignored, which is safe because onFinishInflate registers only the two
        // buttons.
        switch (v.getId()) {
            case R.id.no_button: {
                hideSheet();
                break;
            }
            case R.id.ok_button: {
                SettingsManager snetSettings = LeanplumManager.getSettingsManager();
                // The old mode is captured before anything changes so that
                // notifyCompressionChanged can be told which mode the change started from.
                SettingsManager.CompressionMode oldCompressionMode = snetSettings.getCompressionMode();
                snetSettings.setCompressionOverride(false);
                snetSettings.setIntSetting("compression_enabled", 1);
                snetSettings.notifyCompressionChanged(oldCompressionMode);
                LeanplumManager.getSettingsManager().setAdBlocking(true);
                // Shows a confirmation toast about ad blocking, then hides the sheet, as the no
                // branch also does.
                Toast.make(getContext(), R.string.appbar_badge_ad_block_enable)
                        .show(false);
                hideSheet();
                break;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        String appName = getResources().getString(R.string.app_name_title);
        ((TextView) findViewById(R.id.secondary_text)).setText(getResources().getString(R.string.ad_block_popup_message, appName));
        findViewById(R.id.no_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }
}

/*
 * Bottom sheet that leads the user to the system storage settings. When its animation ends while
 * it is shown, it wires the next button to notify its listener, start the settings activity and
 * hide. If no settings intent exists, it hides at once instead. Every hide request posts a CLOSE
 * storage warning event.
 */
package com.opera.android.downloads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.opera.mini.nativc.R;

import unnamed.DownloadUtils;
import unnamed.EventBus;
import unnamed.SingleClickListener;
import unnamed.SlideInPopup;
import unnamed.SlideInSheet;
import unnamed.StorageWarningAction;

public class DownloadsStorageManageSheet extends SlideInSheet {

    public View nextButton;

    public DownloadsStorageManageSheet.ManageListener listener;

    /**
     * Builds a holder for the manage dialog layout that hands the listener to the sheet once the
     * sheet is attached; dismissal does nothing.
     */
    public static SlideInPopup.SheetHolder createManageDialog(
            StorageWarningSheet.ManageListener listener) {
        return new SlideInPopup.SheetHolder(R.layout.downloads_storage_manage_dialog,
                new SlideInPopup.SheetHolder.SheetListener() {
                    @Override public void onSheetAttached(SlideInPopup sheet) {
                        ((DownloadsStorageManageSheet) sheet).listener = listener;
                    }
                    @Override public void onDismissed() {
                    }
                });
    }

    public interface ManageListener {
    }
    
    public DownloadsStorageManageSheet(Context context) {
        super(context);
    }

    public DownloadsStorageManageSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadsStorageManageSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestHide() {
        // The CLOSE event is posted on every hide request, after hiding has started.
        hideSheet();

        EventBus.post(StorageWarningEvent.create(StorageWarningAction.CLOSE));
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The pending action runs and is then cleared, so a later animation end cannot run it
        // twice. The button is only wired while the sheet is shown.
        pendingAnimationAction.run();
        pendingAnimationAction = null;
        if (isShown()) {
            Intent openIntent = DownloadUtils.createStorageSettingsIntent();
            if (openIntent == null) {
                // No app can handle the intent
                hideSheet();
            } else {
                nextButton.setOnClickListener(new SingleClickListener() {
                    @Override public void onSingleClick(View v) {
                        // The listener must be a DownloadsFragment, or this cast throws
                        // ClassCastException.
                        if (listener != null) {
                            ((DownloadsFragment) listener).onManageStorage();
                        }
                        try {
                            getContext().startActivity(openIntent);
                        } catch (ActivityNotFoundException e) {
                            // The app not available anymore, ignore
                        }
                        hideSheet();
                    }
                });
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // nextButton must be found here because onAnimationEnd sets its click listener.
        nextButton = findViewById(R.id.next_button);
    }
}

/*
 * A sheet that warns about low storage, with a title, an available-space label, a StorageBar and
 * an optional manage button. setStorageSizes feeds the same numbers to the bar and the label.
 * setAnimationProgress slides the bar and fades the other parts for an opening animation. After
 * the first layout the sheet resets itself to progress 0.
 */
package com.opera.android.downloads;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.opera.android.custom_views.LayoutDirectionRelativeLayout;
import com.opera.mini.nativc.R;

import unnamed.DownloadUtils;
import unnamed.GlobalLayoutOnce;
import unnamed.LeanplumManager;
import unnamed.StorageWarningClickListener;
import unnamed.AppViewUtils;

public class StorageWarningSheet extends LayoutDirectionRelativeLayout {

    public TextView titleLabel;
    public TextView availableSizeLabel;
    public StorageBar storageBar;
    public View otherContainer;
    public View operaContainer;
    public View manageButton;
    public ManageListener listener;

    public StorageWarningSheet(Context context) {
        super(context);
    }

    public StorageWarningSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StorageWarningSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The arguments reach the bar as total, free and app sizes in that order, and the label
     * shows the free space as the space available.
     */
    public void setStorageSizes(long totalSpace, long freeSpace, long appSize) {
        storageBar.setSizes(totalSpace, freeSpace, appSize);
        String size = Formatter.formatFileSize(getContext(), freeSpace);
        String label = getResources().getString(R.string.download_storage_space_available_3, size);
        availableSizeLabel.setText(label);
    }

    public void setListener(ManageListener listener) {
        this.listener = listener;
    }

    public void setAnimationProgress(float progress) {
        // At progress 0 the bar is lifted by the label's full height and the other parts are fully
        // transparent; at 1 everything is in place and opaque. For example, a 48 px label at
        // progress 0.25 gives an offset of −36 px.
        float offset = -(1f - progress) * availableSizeLabel.getHeight();
        storageBar.setTranslationY(offset);

        availableSizeLabel.setAlpha(progress);
        otherContainer.setAlpha(progress);
        operaContainer.setAlpha(progress);
        manageButton.setAlpha(progress);
    }

    public void setManageEnabled(boolean enabled) {
        manageButton.setEnabled(enabled);
    }

    public void setTitle(int res) {
        titleLabel.setText(res);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        availableSizeLabel = findViewById(R.id.available_size_label);
        storageBar = findViewById(R.id.storage_bar);
        otherContainer = findViewById(R.id.other_container);
        operaContainer = findViewById(R.id.opera_container);
        manageButton = findViewById(R.id.manage_button);
        titleLabel = findViewById(R.id.title_label);
        ViewCompat.setElevation(
                this, getResources().getDimensionPixelSize(R.dimen.slide_in_popup_elevation));

        // The manage button becomes visible and clickable only when a downloads location is set.
        // Otherwise it keeps the visibility from the layout and gets no click listener.
        if (LeanplumManager.getSettingsManager().getDownloadsLocation() != null) {
            manageButton.setVisibility(VISIBLE);
            manageButton.setOnClickListener(new StorageWarningClickListener(this));
        }

        // The label has no height until layout, so resetting progress here, before layout, would
        // move nothing. The reset runs from a global layout listener instead.
        AppViewUtils.VoidAction verifyAnimProgress = new AppViewUtils.VoidAction() {
            @Override
            public void invoke() {
                setAnimationProgress(0);
            }
        };
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new GlobalLayoutOnce(verifyAnimProgress, this));
    }

    /**
     * Adds no members, so any implementation of the manage sheet's listener contract also fits
     * this sheet.
     */
    public interface ManageListener extends DownloadsStorageManageSheet.ManageListener {
    }
}

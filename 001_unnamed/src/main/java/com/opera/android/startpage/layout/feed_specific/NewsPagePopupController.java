/*
 * A RecyclerView scroll listener that decides when to queue the location sharing sheet. It adds up
 * vertical scroll deltas. Once the total exceeds half the device's larger dimension and every
 * eligibility check passes, it marks the dialog shown, increments a stored show counter and
 * enqueues the sheet on the host's pending queue. The stored counter stops the prompt after three
 * shows across controller instances, and dialogShown limits each controller to one.
 */
package com.opera.android.startpage.layout.feed_specific;

import android.content.SharedPreferences;
import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.LocationDialogStatus;
import unnamed.AppServices;
import unnamed.BuilderUtil;
import unnamed.DeviceUtils;
import unnamed.LeanplumManager;
import unnamed.LocationSharingListenerImpl;
import unnamed.MiniSettingsConfig;
import unnamed.PrefCategory;
import unnamed.SlideInPopup;
import unnamed.SheetFlowController;

public class NewsPagePopupController extends RecyclerView.OnScrollListener {
    public boolean dialogShown;
    public final SheetFlowController host;
    public final SharedPreferences prefs = AppServices.getPreferences(PrefCategory.ADS_OPERA_GB);
    /**
     * Running sum of dy values since construction; upward scrolls reduce it.
     */
    public int scrolledDistance;

    public class LocationSharingDialogEvent {
        public final SlideInPopup.SheetHolder item;
        /** What the user answered; the dialog does not post it yet. */
        public LocationDialogStatus status;

        public LocationSharingDialogEvent(SlideInPopup.SheetHolder sheetContent, LocationSharingListenerImpl listener) {
            this.item = sheetContent;
        }
    }

    public NewsPagePopupController(SheetFlowController sheetFlowController) {
        this.host = sheetFlowController;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!this.dialogShown && shouldShowDialog()) {
            // The threshold is half the larger dimension, for example 960 when that dimension is
            // 1920. It is compared before adding dy, so the sheet is queued on the first scroll
            // event after the total has passed it.
            int largerDimension = DeviceUtils.getLargerDimension() / 2;
            int distance = this.scrolledDistance;
            if (distance > largerDimension) {
                this.dialogShown = true;
                // The counter is saved before enqueueing, so checkLocationSets sees the new count
                // on later checks.
                this.prefs.edit().putInt("enable_location_dialog_shown_count",
                        this.prefs.getInt("enable_location_dialog_shown_count", 0) + 1).apply();
                this.host.pendingQueue.enqueue(EnableLocationSharingDialogSheet.createConfig(new LocationSharingListenerImpl(this)));
                return;
            }
            this.scrolledDistance = distance + dy;
        }
    }

    private boolean shouldShowDialog() {
        // Requires an API level above 22, fewer than three earlier shows, a secure settings flag,
        // the feature flag, and ads location sharing not yet enabled.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !checkLocationSets() && ((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getContentSafely()).isSecure() && BuilderUtil.isFeatureEnabled() && !LeanplumManager.getSettingsManager().isAdsLocationSharing();
    }

    private boolean checkLocationSets() {
        return this.prefs.getInt("enable_location_dialog_shown_count", 0) >= 3;
    }
}

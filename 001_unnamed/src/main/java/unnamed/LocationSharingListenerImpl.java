package unnamed;

import com.opera.android.startpage.layout.feed_specific.EnableLocationSharingDialogSheet;
import com.opera.android.startpage.layout.feed_specific.NewsPagePopupController;

/**
 * Answers of the location sharing sheet queued by the news page: accepting turns location
 * sharing for ads on, declining or dismissing leaves it off.
 */
public class LocationSharingListenerImpl implements EnableLocationSharingDialogSheet.LocationSharingListener {
    public final NewsPagePopupController controller;

    public LocationSharingListenerImpl(NewsPagePopupController controller) {
        this.controller = controller;
    }

    public void onPositive() {
        LeanplumManager.getSettingsManager().setIntSetting("ads_location_sharing", 1);
    }

    public void onNegative() {
    }

    public void onDismissed() {
    }
}

/*
 * Describes a native ad request. It passes placement, ecpm, format, type, inventory and venue to
 * AdListenerSet along with an identifier string, keeps the ad assets and ratio, creates a
 * NativeAdView as its ad item and releases the assets on destroy.
 */
package unnamed;

import java.util.Arrays;

public class NativeAdRequest extends AdListenerSet {

    public final AdAssets adRequestParams;
    public final Double ratio;

    public NativeAdRequest(String placement, String inventory, String ecpm, String format, String type, String venue, Double ratio, AdAssets adRequestParams, int instanceID, ActionListener listener, CachedRequest download) {
        // The sixth argument joins a hash of placement, inventory, ecpm and format with the
        // instance ID. A hash of 12345 and ID 2 give "12345,2", so the same parameters with
        // different IDs give different strings.
        super(placement, ecpm, format, type, inventory, Arrays.hashCode(new Object[]{placement, inventory, ecpm, format}) + "," + instanceID, venue, listener, download);
        this.adRequestParams = adRequestParams;
        this.ratio = ratio;
    }

    /**
     * Requires a title and an image URL, plus at least one of a video URL or an icon URL. A null
     * adAssets throws a NullPointerException.
     */
    public static boolean isValid(AdAssets adAssets) {
        return adAssets.getTitle() != null
                && adAssets.getImageUrl() != null
                && (adAssets.getVideoUrl() != null || adAssets.getIconUrl() != null);
    }

    @Override
    public AdItemSizeBase createAdItem(AdRequestTarget viewListener, ActionEvent floodReporter, AdRequestFactory cookie, AdListener drawConditionChecker) {
        return new NativeAdView(this, viewListener, floodReporter, cookie);
    }

    @Override
    public boolean isSupported(AdRequestTarget target) {
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Null assets are allowed; only the parent cleanup runs then.
        if (adRequestParams == null) {
            return;
        }
        adRequestParams.release();
    }
}

/*
 * Wires a native ad view to card content. bindAdView hands the card's media view to the ad view
 * and sets the card click handler, and bindImage loads a square image and attaches the same kind
 * of handler.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.custom_views.ExtraClickFrameLayout;
import com.opera.android.custom_views.ExtraClickImageView;
import com.opera.mini.nativc.R;

public class AdViewBinder {

    public final UnifiedNativeAdView adView;
    public NativeAdRequest mediaViewHolder;

    public AdViewBinder(UnifiedNativeAdView adView) {
        this.adView = adView;
    }

    public void bindAdView(ExtraClickFrameLayout content, View.OnClickListener onCardClickListener) {
        // The view with the media id must be a MediaView, or the cast throws.
        MediaView mediaView = (MediaView) content.findViewById(R.id.media);
        adView.setMediaView(mediaView);
        content.setExtraClickListener(onCardClickListener);
    }

    public void bindImage(ExtraClickImageView image, View.OnClickListener onCardClickListener, String imageUrl, int size) {
        // With a null URL the image is neither loaded nor given the click listener.
        if (imageUrl != null) {
            image.setLoadListener((AsyncImageView.LoadListener) null);
            image.loadImageSizedWithFlags(imageUrl, size, size, 4096);
            image.setExtraClickListener(onCardClickListener);
        }
    }

}

/*
 * Connects one native ad layout to the ads SDK. The constructor looks up the age, body, button,
 * icon, sponsored, title, warning, rating and media views by resource id, and builds a single view
 * binder. bindAd reuses that binder for each ad shown in this layout.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.mini.nativc.R;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

public class NativeAdBinder {
    public final NativeAdViewBinder binder;

    public final NativeAdView adView;

    public NativeAdBinder(NativeAdView view) {
        adView = view;

        // Each lookup is cast to the widget type the SDK expects. A layout whose view at one of
        // these ids has another type throws ClassCastException while the object is being
        // constructed.
        binder = new NativeAdViewBinder.Builder(this.adView)
                .setAgeView((TextView) this.adView.findViewById(R.id.age))
                .setBodyView((TextView) this.adView.findViewById(R.id.body))
                .setCallToActionView(
                        (Button) this.adView.findViewById(R.id.yandex_button))
                .setIconView(
                        (ImageView) this.adView.findViewById(R.id.ad_source_icon))
                .setSponsoredView(
                        (TextView) this.adView.findViewById(R.id.sponsored))
                .setTitleView((TextView) this.adView.findViewById(R.id.headline))
                .setWarningView((TextView) this.adView.findViewById(R.id.warning))
                .setRatingView(this.adView.findViewById(R.id.ad_star))
                .setMediaView((MediaView) this.adView.findViewById(R.id.ad_image))
                .build();

    }

    /**
     *
     * @param ad The ad to bind to the view.
     */
    public boolean bindAd(NativeGenericAd ad) {
        // The return value is the only success signal. A bind failure prints its stack trace and
        // returns false instead of propagating.
        try {
            ad.bindNativeAd(binder);
            return true;
        } catch (NativeAdException exception) {
            exception.getMessage();
            exception.printStackTrace();
            return false;
        }
    }
}

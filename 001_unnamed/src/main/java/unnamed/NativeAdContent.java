/*
 * Adapts a Yandex NativeGenericAd into AdListenerSet ad content: create reads the text assets,
 * builds a key and picks a call-to-action label, createAdItem makes a NativeAdContentItem, and
 * getHashKey keys image ads by their assets.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.mini.nativc.R;
import com.yandex.mobile.ads.nativeads.NativeAdAssets;
import com.yandex.mobile.ads.nativeads.NativeAdType;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import java.util.Arrays;

public class NativeAdContent extends AdListenerSet {

    public final NativeGenericAd nativeAd;

    public NativeAdContent(String title, String label, String body, String imageUrl, String iconUrl, String adKey, String callToAction, NativeGenericAd nativeGenericAd, CachedRequest cachedRequest) {
        // The superclass takes arguments in a different order: body comes second and label fifth,
        // with null in the eighth slot.
        super(title, body, imageUrl, iconUrl, label, adKey, callToAction, null, cachedRequest);
        this.nativeAd = nativeGenericAd;
    }

    public static NativeAdContent create(NativeGenericAd nativeGenericAd, int i, CachedRequest cachedRequest) {
        String title = nativeGenericAd.getAdAssets().getTitle();
        String body = nativeGenericAd.getAdAssets().getBody();
        NativeAdAssets adAssets = nativeGenericAd.getAdAssets();
        // With both title and body empty, the key is the asset object's hash code, otherwise a
        // hash of title, body and domain; either way "," and i are appended, so hash 981 with i 4
        // gives "981,4".
        String adKey = TextUtils.isEmpty(adAssets.getTitle()) && TextUtils.isEmpty(adAssets.getBody())
                ? adAssets.hashCode() + "," + i
                : Arrays.hashCode(new Object[]{adAssets.getTitle(), adAssets.getBody(), adAssets.getDomain()}) + "," + i;
        // The fallback handed to orDefault is the install string for APP_INSTALL ads and the visit
        // string for all other types.
        String callToAction = CoroutineUtils.orDefault(
                nativeGenericAd.getAdAssets().getCallToAction(),
                nativeGenericAd.getAdType() == NativeAdType.APP_INSTALL
                        ? AppServices.appContext.getString(R.string.ru_install)
                        : AppServices.appContext.getString(R.string.ru_visit));
        // Null title and body become empty strings; label and both image URLs are passed empty.
        return new NativeAdContent(title == null ? "" : title, "", body == null ? "" : body, "", "", adKey, callToAction, nativeGenericAd, cachedRequest);
    }

    @Override
    public AdItemSizeBase createAdItem(AdRequestTarget adHost, ActionEvent eventListener, AdRequestFactory adRequest, AdListener adListener) {
        return new NativeAdContentItem(this, adHost, eventListener, adRequest);
    }

    @Override
    public Integer getHashKey() {
        return this.nativeAd.getAdType() == NativeAdType.IMAGE ? Integer.valueOf(this.nativeAd.getAdAssets().hashCode()) : super.getHashKey();
    }
}

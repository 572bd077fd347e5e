/*
 * Adapts a native ad from the Facebook ads SDK into an AdListenerSet. It copies the ad's text
 * fields once, at creation. It produces a FacebookNativeAdItem for any request target and releases
 * the SDK ad when destroyed.
 */
package unnamed;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

public class FacebookNativeAd extends AdListenerSet {
  public static FacebookNativeAd create(final NativeAd nativeAd , final AdListenerSet.ActionListener listener , final int placementId , final OrderedItem orderedItem, final CachedRequest cachedRequest) throws InvalidAdException {
    // Headline and advertiser name are required; body text and call to action may be null.
    if(nativeAd.getAdHeadline() == null || nativeAd.getAdvertiserName() == null) {
      throw new InvalidAdException();
    }
    final String headline = nativeAd.getAdHeadline();
    final String body = nativeAd.getAdBodyText();
    final String sponsoredBy = nativeAd.getAdvertiserName();
    // Joins the SDK id and the placement: id "abc" with placement 5 gives "abc,5".
    final String adId = nativeAd.getId() + "," + placementId;
    return new FacebookNativeAd(headline , body , sponsoredBy , adId , nativeAd.getAdCallToAction() , nativeAd , listener , orderedItem, cachedRequest);
  }
  public final NativeAd nativeAd;
  public FacebookNativeAd(final String headline , final String body , final String sponsoredBy , final String adId , final String callToAction , final NativeAd ad , final AdListenerSet.ActionListener listener , final OrderedItem orderedItem, final CachedRequest cachedRequest) {
    super(headline , body , null , null , sponsoredBy , adId , callToAction , listener , null, orderedItem, cachedRequest);
    this.nativeAd = ad;
  }
  @Override
  public AdItemSizeBase createAdItem(final AdRequestTarget adRequestTarget , final ActionEvent actionEvent , final AdRequestFactory adRequest , final AdListener adListener){
    return new FacebookNativeAdItem(this , adRequestTarget , actionEvent , adRequest);
  }
  @Override
  public boolean isSupported(final AdRequestTarget adRequestTarget){
    // Every request target is accepted.
    return true;
  }
  @Override
  public void destroy() {
    super.destroy();
    // nativeAd is final, so it can be null only if a null ad was passed to the constructor.
    final NativeAdBase ad = this.nativeAd;
    if(ad == null) {
      return;
    }
    // The listener is detached before the SDK ad is destroyed, after the superclass has done its
    // own cleanup.
    ad.setAdListener(null);
    this.nativeAd.destroy();
  }
}

package unnamed;

/**
 * A loaded ADX ad: the texts of its SDK ad, which the ADX card holder binds from nativeAd.
 */
public class AdItemWrapper extends AdListenerSet {
    public final String videoUrl;
    public final AdxNativeAd nativeAd;

    public AdItemWrapper(String body, String callToAction, String imageUrl, String headline, String sourceText,
                         String id, String videoUrl, AdxNativeAd nativeAd, ActionListener listener,
                         CachedRequest request) {
        super(headline, body, imageUrl, null, sourceText, id, callToAction, listener, request);
        this.videoUrl = videoUrl;
        this.nativeAd = nativeAd;
    }

    @Override
    public AdItemSizeBase createAdItem(AdRequestTarget target, ActionEvent eventListener, AdRequestFactory request,
                                       AdListener adListener) {
        return new Item(this, target, eventListener, request);
    }

    /**
     * The list item of an ADX ad.
     */
    public static class Item extends AdItemSizeBase {
        public static final int VIEW_TYPE = ViewController.newId();

        public Item(AdItemWrapper ad, AdRequestTarget target, ActionEvent events, AdRequestFactory observer) {
            super(ad, target, events, observer);
        }

        @Override
        public int getItemCount() {
            return VIEW_TYPE;
        }
    }
}

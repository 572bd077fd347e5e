package unnamed;

/**
 * The list item of a Facebook native ad.
 */
public class FacebookNativeAdItem extends AdItemSizeBase {
    public static final int VIEW_TYPE = ViewController.newId();

    public FacebookNativeAdItem(FacebookNativeAd ad, AdRequestTarget target, ActionEvent events, AdRequestFactory observer) {
        super(ad, target, events, observer);
    }

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}

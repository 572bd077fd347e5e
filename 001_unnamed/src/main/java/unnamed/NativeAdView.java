package unnamed;

/**
 * The list item of an AdMob native ad.
 */
public class NativeAdView extends AdItemSizeBase {
    public static final int VIEW_TYPE = ViewController.newId();

    public NativeAdView(NativeAdRequest ad, AdRequestTarget target, ActionEvent events, AdRequestFactory observer) {
        super(ad, target, events, observer);
    }

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}

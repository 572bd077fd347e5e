package unnamed;

/**
 * The list item of a Yandex native ad.
 */
public class NativeAdContentItem extends AdItemSizeBase {
    public static final int VIEW_TYPE = ViewController.newId();

    public NativeAdContentItem(NativeAdContent ad, AdRequestTarget target, ActionEvent events, AdRequestFactory observer) {
        super(ad, target, events, observer);
    }

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}

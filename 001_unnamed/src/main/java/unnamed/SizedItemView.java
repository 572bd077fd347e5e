/*
 * Ad item whose getItemCount returns one of two ids generated when the class loads: smallSize when
 * the request target is SMALL, largeSize otherwise.
 */
package unnamed;

public class SizedItemView extends AdItemSizeBase {
    public static final int largeSize = ViewController.newId();
    public static final int smallSize = ViewController.newId();

    public final int size;

    public SizedItemView(FacebookNativeAd adView, AdRequestTarget adRequest, ActionEvent actionEvent, AdRequestFactory di) {
        super(adView, adRequest, actionEvent, di);
        size = adRequest == AdRequestTarget.SMALL ? smallSize : largeSize;
    }

    @Override
    public int getItemCount() {
        return size;
    }
}

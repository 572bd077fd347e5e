package unnamed;

/**
 * A view-backed ad item in the list; its view comes from the item itself.
 */
public class SimpleViewItemWrapper extends AdItemSizeBase {
    public static final int VIEW_TYPE = ViewController.newId();

    public SimpleViewItemWrapper(SimpleViewItem ad, AdRequestTarget target, ActionEvent events, AdRequestFactory observer) {
        super(ad, target, events, observer);
    }

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}

package unnamed;

/**
 * The list item of one ad: a view controller for the ad that its subclass sizes into a card.
 */
public abstract class AdItemSizeBase extends ViewController {

    public AdItemSizeBase(AdData ad, AdRequestTarget target, ActionEvent events,
            AdRequestFactory observer) {
        super(ad, target, events, observer);
    }

    /**
     * True while the ad behind this item has not finished loading.
     */
    public boolean isLoading() {
        return host != null && !host.isLoaded();
    }
}

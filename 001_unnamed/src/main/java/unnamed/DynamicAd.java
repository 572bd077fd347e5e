package unnamed;

/**
 * A feed ad item whose ad can be replaced while the item stays in the list; out of view and
 * unfilled, it may be removed to make room.
 */
public abstract class DynamicAd extends ViewController {
    public DynamicAd(AdData host, AdRequestTarget parent2, ActionEvent navigator, AdRequestFactory observer) {
        super(host, parent2, navigator, observer);
    }
}

package unnamed;

/**
 * An empty slot of the premium space; it has a view type of its own.
 */
public class PremiumTrackableView extends TrackableView {
    public static final int VIEW_TYPE = ViewController.newId();

    public PremiumTrackableView(AdRequestTarget adTarget, ActionEvent actionEvent, AdRequestFactory adRequest) {
        super(adTarget, actionEvent, adRequest);
    }

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}

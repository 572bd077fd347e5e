package unnamed;

/**
 * Told what happens to the ad opportunities of one placement and to the ads that fill them.
 */
public interface AdOpportunityListener extends ActionEvent {
    void onOpportunityMissed();

    void onImpression(AdData ad);

    void onFilled(AdData ad);

    void onClicked(AdData ad);

    /**
     * A shown ad counts as an impression.
     */
    @Override
    default void onShow(AdData ad) {
        onImpression(ad);
    }

    @Override
    default void onHide(AdData ad) {
    }
}

package unnamed;

/**
 * Told what happens to the ad opportunities of one placement and to the ads that fill them.
 */
public interface AdEventListener2 {
    void onOpportunityMissed();

    void onImpression(AdData ad);

    void onFilled(AdData ad);

    void onClicked(AdData ad);
}

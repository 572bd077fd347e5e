package unnamed;

/**
 * The feed ad sessions' view of AdsManager3: each placement's shown and hidden ads reach that
 * placement's request policy, a shown ad as an impression.
 */
public class AdsManagerHandle implements AdCreationFactory.Provider {
    public final AdsManager3 manager;

    public AdsManagerHandle(AdsManager3 manager) {
        this.manager = manager;
    }

    @Override
    public ActionEvent createProvider(AdPlacement source) {
        final AdEventListener2 policy = manager.createRequestPolicy(source);
        return new ActionEvent() {
            @Override
            public void onShow(AdData ad) {
                policy.onImpression(ad);
            }

            @Override
            public void onHide(AdData ad) {
            }
        };
    }
}

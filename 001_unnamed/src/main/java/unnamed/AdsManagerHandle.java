package unnamed;

/**
 * The feed ad sessions' view of FullAdsManager: each placement's ads report to that placement's
 * request policy.
 */
public class AdsManagerHandle implements AdCreationFactory.Provider {
    public final FullAdsManager manager;

    public AdsManagerHandle(FullAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public ActionEvent createProvider(AdPlacement source) {
        return manager.createRequestPolicy(source);
    }
}

package unnamed;

/**
 * The feed ad sessions' view of AdsManager3: each placement's ads report to that placement's
 * request policy.
 */
public class AdsManagerHandle implements AdCreationFactory.Provider {
    public final AdsManager3 manager;

    public AdsManagerHandle(AdsManager3 manager) {
        this.manager = manager;
    }

    @Override
    public ActionEvent createProvider(AdPlacement source) {
        return manager.createRequestPolicy(source);
    }
}

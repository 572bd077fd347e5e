package unnamed;

/**
 * A cached ad request that event reports name by its ad unit and slot.
 */
public abstract class ReportableRequest extends CachedRequest {
    public final String adUnitId;
    public final String slotId;

    public ReportableRequest(String accessId, String bundleId, AdProvider provider, AdFormat converter,
                             String tag, OrderedItem policy, boolean enabled, String url, int validity,
                             String adUnitId, String slotId) {
        super(accessId, bundleId, provider, converter, tag, policy, enabled, url, validity);
        this.adUnitId = adUnitId;
        this.slotId = slotId;
    }
}

package unnamed;

/**
 * The attribution info of a native ad.
 */
public final class AdDetail {
    public final IAttributionInfo info;

    public AdDetail(IAttributionInfo info) {
        this.info = info;
    }
}

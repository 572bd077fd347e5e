package unnamed;

/**
 * A provider config whose ads come as images; image events carry its ad unit id and the context
 * of the request.
 */
public abstract class ImageAdRequest extends CachedRequest {
    public final String adUnitId;
    public final ElementRecord requestContext;

    public ImageAdRequest(String accessId, String bundleId, AdProvider provider, AdFormat converter,
                          String tag, OrderedItem policy, boolean enabled, String url, int validity,
                          String adUnitId, ElementRecord requestContext) {
        super(accessId, bundleId, provider, converter, tag, policy, enabled, url, validity);
        this.adUnitId = adUnitId;
        this.requestContext = requestContext;
    }
}

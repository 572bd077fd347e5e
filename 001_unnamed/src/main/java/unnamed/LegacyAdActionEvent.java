package unnamed;

/**
 * A click on or an impression of a loaded ad: the ad, the origin its report names, and whether it
 * is reported at all (only ads that were in view are).
 */
public abstract class LegacyAdActionEvent extends LegacyAdEvent {
    public final AdData ad;
    public final String origin;
    public final boolean reportable;

    public LegacyAdActionEvent(AdData ad, String origin, ElementRecord requestContext, boolean reportable) {
        super(ad.request != null ? ad.request.key : null, ad.request != null ? ad.request.provider : null,
            ad.request != null ? ad.request.tag : null, requestContext);
        this.ad = ad;
        this.origin = origin;
        this.reportable = reportable;
    }
}

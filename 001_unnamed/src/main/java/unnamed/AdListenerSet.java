package unnamed;

/**
 * A loaded native ad: the texts and images it shows and the id that tells equal ads apart.
 */
public abstract class AdListenerSet extends AdData implements ViewableAd {
    public final String headline;
    public final String body;
    public final String imageUrl;
    public final String iconUrl;
    public final String sourceText;
    public final String id;
    public final String callToAction;
    public final Double starRating;

    public AdListenerSet(String headline, String body, String imageUrl, String iconUrl,
                         String sourceText, String id, String callToAction, ActionListener listener,
                         Double starRating, OrderedItem policy, CachedRequest request) {
        super(listener, policy, 0, request);
        this.headline = headline;
        this.body = body;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.sourceText = sourceText;
        this.id = id;
        this.callToAction = callToAction;
        this.starRating = starRating;
    }

    /**
     * Takes the bid policy from the request.
     */
    public AdListenerSet(String headline, String body, String imageUrl, String iconUrl,
                         String sourceText, String id, String callToAction, ActionListener listener,
                         CachedRequest request) {
        this(headline, body, imageUrl, iconUrl, sourceText, id, callToAction, listener, null,
            request != null ? request.policy : null, request);
    }

    /**
     * An item that shows a view of its own instead of ad texts.
     */
    public AdListenerSet(ActionListener listener, OrderedItem policy, int viewType, CachedRequest request) {
        super(listener, policy, viewType, request);
        this.headline = null;
        this.body = null;
        this.imageUrl = null;
        this.iconUrl = null;
        this.sourceText = null;
        this.id = null;
        this.callToAction = null;
        this.starRating = null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getHashKey() {
        return id != null ? Integer.valueOf(id.hashCode()) : null;
    }

    public boolean isSupported(AdRequestTarget target) {
        return true;
    }

    public abstract AdItemSizeBase createAdItem(AdRequestTarget target, ActionEvent eventListener,
                                                AdRequestFactory request, AdListener adListener);

    /** On a page (reader mode's sections), the ad shows through the same item as in a feed. */
    @Override
    public ViewController createViewController(AdRequestTarget size, AdOpportunityListener listener,
                                               AdRequestFactory request, AdContext context) {
        return createAdItem(size, listener, request, null);
    }
}

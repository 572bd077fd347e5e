package unnamed;

/**
 * A loaded AdMob banner: the container view that shows it and the id of its load.
 */
public class AdResult extends AdData {
    public final AdContainerView view;
    public final int requestId;

    public AdResult(AdContainerView view, int requestId, ActionListener listener, CachedRequest request) {
        super(listener, request.policy, 0, request);
        this.view = view;
        this.requestId = requestId;
    }
}

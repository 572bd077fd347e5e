package unnamed;

import java.util.List;

public class ForwardingListener implements RelatedVideosListener {
    public final RelatedVideosListener delegate;

    /**
     * Both callbacks go to the given listener unchanged.
     */
    public ForwardingListener(RelatedVideosLoader relatedVideosLoader, RelatedVideosListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onFailed() {
        this.delegate.onFailed();
    }

    @Override
    public void onLoaded(List<RelatedVideo> list) {
        this.delegate.onLoaded(list);
    }
}

package unnamed;

/**
 * Hands a video card the follow state of its video's publisher once it is known.
 */
public class FollowObserver implements OnResultCallback<Boolean> {
    public final OnResultCallback<Boolean> listener;

    public FollowObserver(NewsVideoItem video, OnResultCallback<Boolean> listener, PublisherInfo publisher) {
        this.listener = listener;
    }

    @Override
    public void onResult(Boolean following) {
        listener.onResult(following);
    }
}

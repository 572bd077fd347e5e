package unnamed;

/**
 * Hands a video card the follow state of its video's publisher once it is known.
 */
public class FollowObserver implements ResultCallback9<Boolean> {
    public final ResultCallback9<Boolean> listener;

    public FollowObserver(NewsVideoItem video, ResultCallback9<Boolean> listener, PublisherInfo publisher) {
        this.listener = listener;
    }

    @Override
    public void onResult(Boolean following) {
        listener.onResult(following);
    }
}

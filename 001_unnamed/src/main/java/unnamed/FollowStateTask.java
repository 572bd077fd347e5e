package unnamed;

import java.util.Set;

/**
 * Answers whether a publisher is followed once the followed set has loaded; a failed load answers
 * false.
 */
public class FollowStateTask implements ChangeSetListener {
    public final RemoteActions actions;
    public final OnResultCallback<Boolean> callback;
    public final String publisherId;

    public FollowStateTask(RemoteActions actions, OnResultCallback<Boolean> callback, String publisherId) {
        this.actions = actions;
        this.callback = callback;
        this.publisherId = publisherId;
    }

    @Override
    public void reset() {
        callback.onResult(false);
    }

    @Override
    public void apply(Set<PublisherInfo> set) {
        callback.onResult(actions.isFollowing(publisherId));
    }
}

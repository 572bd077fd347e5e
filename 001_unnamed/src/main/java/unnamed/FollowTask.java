package unnamed;

import java.util.Set;

/**
 * Follows or hides a publisher once the followed set has loaded; a failed load answers false.
 */
public class FollowTask implements ChangeSetListener {
    public final RemoteActions actions;
    public final PublisherInfo publisher;
    public final OnResultCallback<Boolean> callback;
    public final boolean hide;

    public FollowTask(RemoteActions actions, PublisherInfo publisher,
                      OnResultCallback<Boolean> callback, boolean hide) {
        this.actions = actions;
        this.publisher = publisher;
        this.callback = callback;
        this.hide = hide;
    }

    @Override
    public void reset() {
        callback.onResult(false);
    }

    @Override
    public void apply(Set<PublisherInfo> set) {
        actions.setFollowing(publisher, callback, hide);
    }
}

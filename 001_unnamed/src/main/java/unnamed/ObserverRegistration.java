/*
 * While active, puts its comment item in the feed manager's comment listener collection, and takes
 * it out again on deactivation.
 */
package unnamed;

public class ObserverRegistration extends NewsFeedListener {
    public final CommentItem commentItem;

    public ObserverRegistration(CommentItem commentItem) {
        this.commentItem = commentItem;
    }

    @Override
    public void onActivate() {
        // The feed manager is looked up anew on each call rather than kept.
        AppServices.getInstance().getSessionRegistry().getFeedManager().actionHandler.commentListeners.add(this.commentItem);
    }

    @Override
    public void onDeactivate() {
        AppServices.getInstance().getSessionRegistry().getFeedManager().actionHandler.commentListeners.remove(this.commentItem);
    }
}

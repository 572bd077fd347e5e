/*
 * Adds the comment-count listener to the feed manager's comment handler on activate and removes it
 * on deactivate. The handler is looked up through AppServices afresh each time.
 */
package unnamed;


public class ListenerBinding extends NewsFeedListener {
    public final CommentCountListener listener;

    public ListenerBinding(CommentCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivate() {
        AppServices.getSessionRegistry().getFeedManager().actionHandler.listeners.add(listener);
    }

    @Override
    public void onDeactivate() {
        CommentManager commentManager = AppServices.getSessionRegistry().getFeedManager().actionHandler;
        commentManager.listeners.remove(listener);
    }
}

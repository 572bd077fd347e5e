package unnamed;

/**
 * Receives the unread message count for a comment manager; a failed request leaves the last known
 * count as it was.
 */
public class MessageCountCallback {
    public final CommentManager target;

    public MessageCountCallback(CommentManager target) {
        this.target = target;
    }

    public void onError() {
    }
}

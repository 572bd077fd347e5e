package unnamed;

/**
 * Posting a comment or a reply.
 */
public final class CommentPoster {
    private CommentPoster() {
    }

    /**
     * Told the server's answer to a post with the posting user, or asked to show the post as
     * sent when the request failed.
     */
    public interface Callback extends PostCallback {
        void onResult(ContentResponse response, Payload user);

        void sendFakeEvent();
    }
}

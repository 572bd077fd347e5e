package unnamed;

/**
 * A clip page host that shows the author of its post, whose follow button follows the user's
 * follow events.
 */
public interface DetailPageHost {
    interface AuthorView {
        void updateFollowState();
    }

    AuthorView getAuthorView();
}

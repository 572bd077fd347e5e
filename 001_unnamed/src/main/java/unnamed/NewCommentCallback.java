package unnamed;

/**
 * Posting callback of a new top-level comment: its refs need nothing beyond what the controller
 * sets.
 */
public class NewCommentCallback extends ReportController.ReportCallback {
    public NewCommentCallback(ReportController controller) {
        controller.super();
    }

    @Override
    public void onEventCreated(CommentRef event) {
    }
}

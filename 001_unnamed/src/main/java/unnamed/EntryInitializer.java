package unnamed;

/**
 * Marks each comment ref of a reply with the reply's root, parent and the user replied to.
 */
public class EntryInitializer extends ReportController.ReportCallback {
    public final String rootId;
    public final String parentId;
    public final Payload parentUser;

    public EntryInitializer(ReportController postResults, final String rootId, final String parentId, final Payload parentUser) {
        // Inner-class callback, so it must be bound to an enclosing ReportController instance.
        postResults.super();
        this.rootId = rootId;
        this.parentId = parentId;
        this.parentUser = parentUser;
    }

    @Override
    public void onEventCreated(CommentRef ref) {
        ref.rootId = rootId;
        ref.parentId = parentId;
        ref.parentUser = new CommentUser(parentUser.id, parentUser.name, parentUser.portrait);
    }
}

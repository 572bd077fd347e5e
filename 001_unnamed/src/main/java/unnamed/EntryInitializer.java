package unnamed;

/**
 * Copies a fixed title, description and author into each comment ref it populates.
 */
public class EntryInitializer extends ReportController.ReportCallback {
    public final String title;
    public final String description;
    public final CommentUser author;

    public EntryInitializer(ReportController postResults, final String title, final String description, final CommentUser author) {
        // Inner-class callback, so it must be bound to an enclosing PostResults instance.
        postResults.super();
        this.title = title;
        this.description = description;
        this.author = author;
    }

    @Override
    public void onEventCreated(CommentRef ref) {
        ref.title = title;
        ref.description = description;
        ref.author = author;
    }
}

package unnamed;

/**
 * Copies a fixed title, description and author into each comment ref it populates.
 */
public class EntryInitializer extends PostResults.PostResultCallback {
    public final String title;
    public final String description;
    public final UserRef author;

    public EntryInitializer(PostResults postResults, final String title, final String description, final UserRef author) {
        // Inner-class callback, so it must be bound to an enclosing PostResults instance.
        postResults.super();
        this.title = title;
        this.description = description;
        this.author = author;
    }

    @Override
    public void populate(CommentRef ref) {
        ref.title = title;
        ref.description = description;
        ref.author = author;
    }
}

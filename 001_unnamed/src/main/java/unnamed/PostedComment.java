package unnamed;

/**
 * A comment as the server stored it: its id, the id of the comment it answers (may be null) and
 * its final content.
 */
public class PostedComment {
    public final String id;
    public final String parentId;
    public final String content;

    public PostedComment(String id, String parentId, String content) {
        this.id = id;
        this.parentId = parentId;
        this.content = content;
    }
}

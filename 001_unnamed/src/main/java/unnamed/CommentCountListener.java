package unnamed;

/**
 * Told of the count of new comment messages; count is the last one it was told, so the comment
 * manager tells it only of a change.
 */
public abstract class CommentCountListener {
    public int count;

    public abstract void onCountChanged(boolean visible, int count);
}

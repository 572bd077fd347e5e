package unnamed;

/**
 * A long click on a comment's body, which takes the touches of its row, counts as one on the row.
 */
public class BodyLongClickListener extends ItemLongClickListener {
    public BodyLongClickListener(CommentViewHolderFactory holder,
                                 CommentViewHolderFactory.LongClickListener listener) {
        super(holder, listener);
    }
}

package unnamed;

/**
 * A reply in the comment list, shown under the comment it answers.
 */
public class ReplyItem extends CheckableItem {
    public static final int TYPE = AppUtils2.nextRequestId();
    public final CommentRef parent;

    public ReplyItem(CommentRef parent, CommentRef reply) {
        super(reply);
        this.parent = parent;
    }

    @Override
    public int getItemCount() {
        return TYPE;
    }
}

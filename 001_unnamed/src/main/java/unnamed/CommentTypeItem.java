package unnamed;

/**
 * The category title row of a comment list.
 */
public class CommentTypeItem extends AbstractListItem {
    public static final int TYPE = AppUtils2.nextRequestId();

    @Override
    public int getItemCount() {
        return TYPE;
    }

    @Override
    public Object getPayload() {
        return null;
    }
}

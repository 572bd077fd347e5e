package unnamed;

/**
 * Stands in the comment list when it has no comments.
 */
public class EmptyItem extends AbstractListItem {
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

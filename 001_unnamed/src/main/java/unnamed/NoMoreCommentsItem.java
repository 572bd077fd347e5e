package unnamed;

/**
 * Ends the comment list when no more comments are left to load.
 */
public class NoMoreCommentsItem extends AbstractListItem {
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

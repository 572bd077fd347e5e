package unnamed;

/**
 * Ends the comment list once no more comments can be paged in.
 */
public class LoadMoreFooter extends AbstractListItem {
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

package unnamed;

/**
 * Stands at the end of the comment list while more comments load.
 */
public class LoadingItem extends AbstractListItem {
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

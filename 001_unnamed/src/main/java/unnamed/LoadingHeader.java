package unnamed;

/**
 * Stands at the top of the comment list while newer comments may still be loaded.
 */
public class LoadingHeader extends AbstractListItem {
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

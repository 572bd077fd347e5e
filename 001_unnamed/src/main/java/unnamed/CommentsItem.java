package unnamed;

/**
 * Starts the comments in the section below a reader-mode article.
 */
public class CommentsItem extends AbstractListItem {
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

package unnamed;

/**
 * The trailing "more" row of a publisher list; text is the string resource it shows.
 */
public class MorePublishersItem extends ListItem {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final int text;

    public MorePublishersItem(int text) {
        this.text = text;
    }

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}

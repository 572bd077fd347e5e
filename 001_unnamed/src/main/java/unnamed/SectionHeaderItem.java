package unnamed;

/**
 * The header of a feed section: its title above the section's items. A feed keeps at most one, at
 * the top.
 */
public class SectionHeaderItem extends FeedListItem {
    public static final int TYPE_ID = AppUtils2.nextRequestId();
    public final String title;
    public final SectionItemsAdapter adapter;

    public SectionHeaderItem(String title, SectionItemsAdapter adapter) {
        super(false);
        this.title = title;
        this.adapter = adapter;
    }

    @Override
    public int getViewType() {
        return TYPE_ID;
    }

    @Override
    public int getItemCount() {
        return TYPE_ID;
    }
}

package unnamed;

/**
 * The entry a city feed keeps at its top while its own news is not there yet.
 */
public final class FeedPlaceholderItem extends FeedListItem {
    public static final int TYPE_ID = AppUtils2.nextRequestId();
    public final FeedManager feed;
    public final NewsTab tab;

    public FeedPlaceholderItem(FeedManager feed, NewsTab tab) {
        super(false);
        this.feed = feed;
        this.tab = tab;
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

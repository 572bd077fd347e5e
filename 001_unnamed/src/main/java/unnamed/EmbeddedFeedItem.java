package unnamed;

/**
 * A feed entry that embeds another list (its presenter's items) as one horizontal row.
 */
public class EmbeddedFeedItem extends FeedListItem {
    public static final int TYPE_ID = AppUtils2.nextRequestId();
    public final AbstractItemListPresenter presenter;
    public final FeedManager feed;
    public final CarouselSection carousel;

    public EmbeddedFeedItem(AbstractItemListPresenter presenter, FeedManager feed,
                            ItemCallbacks viewPoolProvider) {
        super(false);
        this.presenter = presenter;
        this.feed = feed;
        this.carousel = new CarouselSection(presenter, null, viewPoolProvider);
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

package unnamed;

/**
 * A recommended entry of the news feed, shown with the view type it was made with.
 */
public abstract class RecommendationItem extends FeedListItem {
    public final int viewType;

    public RecommendationItem(int viewType) {
        super(false);
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}

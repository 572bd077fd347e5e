package unnamed;

import java.util.List;

/**
 * A feed card that shows the articles of one group; the items' feedback and clicks go through it,
 * and it redraws itself when one of them changes.
 */
public abstract class FeedbackController extends FeedListItem {
    public final FeedManager presenter;
    public final ArticleGroup group;
    public final List<FeedbackItem> items;

    public FeedbackController(FeedManager presenter, ArticleGroup group, List<FeedbackItem> items) {
        super(false);
        this.presenter = presenter;
        this.group = group;
        this.items = items;
    }

    public FeedbackItem getItem(int index) {
        return items.get(index);
    }

    public void dispatchClick(FeedbackItem item) {
        item.onClicked();
    }

    public void onItemUpdated(FeedbackItem item) {
        notifyItemChanged();
    }
}

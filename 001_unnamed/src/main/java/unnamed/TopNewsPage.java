package unnamed;

import android.content.Context;

/**
 * The first start page tab, titled by a string resource; standalone when it holds top news
 * rather than the free music section. It is always subscribed and cannot be edited.
 */
public class TopNewsPage extends ClipData {
    public final Context context;
    public final int titleId;
    public final boolean standalone;

    public TopNewsPage(Context context, int titleId, boolean standalone) {
        this.context = context;
        this.titleId = titleId;
        this.standalone = standalone;
    }

    @Override
    public Predicate<ListItem> getItems() {
        if (standalone) {
            return item -> item instanceof FeedListItem || item instanceof ViewController;
        }
        return item -> item instanceof MusicHeaderItem || item instanceof MusicPlayerItem
                || item instanceof ViewController;
    }

    @Override
    public String getId() {
        return BuilderUtil.concatStrInt("top_news", titleId);
    }

    @Override
    public String getTitle() {
        return context.getString(titleId);
    }

    @Override
    public boolean isSubscribed() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}

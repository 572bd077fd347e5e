package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Start page tab for one news feed tab: it shows the feed's list items and is subscribed while
 * its tab is enabled.
 */
public class NewsFeedPage extends ClipData {
    public final Context context;
    public NewsTab info;

    public NewsFeedPage(Context context, NewsTab info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public Predicate<ListItem> getItems() {
        return item -> item instanceof FeedListItem || item instanceof ViewController;
    }

    @Override
    public String getId() {
        return info.tabName;
    }

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(info.tabExtra) ? info.tabName : info.tabExtra;
    }

    @Override
    public boolean isSubscribed() {
        return info.isEnabled();
    }

    @Override
    public boolean isEditable() {
        return !info.persistent;
    }
}

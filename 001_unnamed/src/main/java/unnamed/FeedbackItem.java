/*
 * Adapts one news feed item into a list entry that the feed UI can display, open and react to.
 * Getters delegate to the wrapped item or to the feed manager, and equality and hashing also come
 * from the wrapped item. A click notifies the optional observer and the manager, then fetches
 * related items once, outside private tabs, while the loading flag is set. The fetch result goes
 * to every registered listener through notifyFinished or notifyItems.
 */
package unnamed;

import android.net.Uri;

import com.opera.android.browser.Browser;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FeedbackItem extends RecommendationItem implements FeedArticle {

    /**
     * Both ids are taken from AppUtils2.nextRequestId() once, when the class is initialized.
     */
    public static final int FLAG_FIRST = AppUtils2.nextRequestId();
    public static final int FLAG_SECOND = AppUtils2.nextRequestId();

    public final Date date;
    public final TabModeSource session;
    public final NewsFeedItem item;
    public final FeedManager manager;
    public final Set<FeedArticle.Listener<Article>> listeners = new HashSet<>();
    public final ArticleOpenListener observer;
    public boolean loading;

    public FeedbackItem(int flags, FeedManager feedManager, NewsFeedItem recomItem,
                        TabModeSource newsSession, ListItem.ParentListener listener,
                        ArticleOpenListener observer) {
        super(flags);
        item = recomItem;
        manager = feedManager;
        // The timestamp is in seconds and converted to milliseconds, so 60 becomes 60000. Zero or
        // negative values give a null date.
        date = recomItem.timestamp > 0 ? new Date(1000L * recomItem.timestamp) : null;
        session = newsSession;
        this.observer = observer;
        // This assigns the parent-listener field declared in the superclass.
        this.listener = listener;
    }

    @Override
    public String getThumbnailUrl(int width, int height) {
        return manager.getThumbnailUrl(item.imageUri, width, height);
    }

    @Override
    public String getSizedText(int height, int width) {
        // The arguments arrive as height then width and are passed on in the order getThumbnailUrl
        // expects.
        return getThumbnailUrl(width, height);
    }

    @Override
    public void removeListener(FeedArticle.Listener<Article> listener) {
        listeners.remove(listener);
    }

    public void handleAction(NewsFeedItem.Reaction reaction) {
        // Reactions that fail the support check are ignored without notice.
        if (NewsFeedItem.isSupportedReaction(reaction)) {
            manager.setArticleState(item, reaction, false);
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void addListener(FeedArticle.Listener<Article> listener) {
        listeners.add(listener);
    }

    @Override
    public boolean hasItems() {
        // A null or empty item list both count as having no items.
        return item.getItems() != null && !item.getItems().isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing exact classes keeps subclasses unequal, and equality rests on the item,
        // matching hashCode.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        FeedbackItem other = (FeedbackItem) obj;
        return other.item.equals(item);
    }

    @Override
    public ListItem getItem() {
        return this;
    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }

    @Override
    public void updateStore() {
        ArticleStateStore store = manager.stateStore;
        store.apply(store.primary, item);
        // The item is applied to both the primary and secondary state stores.
        store.apply(store.secondary, item);
    }

    @Override
    public void update() {
        manager.onUpdate(item);
    }

    @Override
    public ArticleOpenTypes getArticle() {
        return item;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public int getCommentCount() {
        return item.commentCount;
    }

    @Override
    public String getItemKey() {
        return item.itemKey;
    }

    @Override
    public Uri getArticleUri() {
        return item.articleUri;
    }

    @Override
    public String getKey() {
        return item.key;
    }

    @Override
    public void onClicked() {
        if (observer != null) {
            observer.onEvent(item);
        }
        manager.onArticleClicked(item);
        // The fetch runs only while the items are still unknown (null), so later clicks after a
        // load do not fetch again. It is also skipped in private mode or when there is no session.
        if (isNotPrivate() && item.getItems() == null) {
            loading = true;
            item.fetch(new VisibilityCallback() {

                @Override
                public void onShow() {
                    // In both callbacks loading is cleared before listeners are told. onShow
                    // always reports only completion, while onHide delivers the items when they
                    // are present.
                    loading = false;
                    notifyFinished();
                }

                @Override
                public void onHide() {
                    loading = false;
                    if (item.getItems() == null) {
                        notifyFinished();
                    } else {
                        notifyItems(item.getItems());
                    }
                }
            }, ((Article) item).source);
        }
    }

    public final void reload() {
        notifyItemChanged();
    }

    // Related items are only fetched outside private mode.
    public boolean isNotPrivate() {
        // A null session means not private-capable, so it returns false. The casts assume the
        // concrete session and host types.
        return session != null
                && ((BrowserTabHost) ((TabModeSourceImpl) session).host).activeTab.getMode() != Browser.Mode.Private;
    }

    public String getOrigin() {
        return item.info.origin;
    }

    public String getName() {
        return item.source;
    }

    public int getTotal() {
        return item.commentCount;
    }

    public final void notifyFinished() {
        Iterator it;
        // Iterating over a copy lets listeners add or remove themselves during the callback
        // without breaking the loop.
        Set notify = new HashSet(listeners);
        for (Iterator it2 = notify.iterator(); it2.hasNext(); it2 = it) {
            it = it2;
            ((FeedArticle.Listener) it2.next()).onFinished();
        }
    }

    public final void notifyItems(List<Article> items) {
        Iterator it;
        // This is the same copy-then-notify pattern as notifyFinished, delivering the fetched
        // items instead.
        Set notify = new HashSet(listeners);
        for (Iterator it2 = notify.iterator(); it2.hasNext(); it2 = it) {
            it = it2;
            ((FeedArticle.Listener) it2.next()).onItems(items);
        }
    }
}

/*
 * Supplies the item list and view holders for the video theater page. The constructor adds the
 * opening video and its publisher row, then either adds the source's already loaded articles and
 * marks the feed LOADED, or fetches them. Each video article contributes a video item and, when it
 * has a publisher, a follow item. Expanding a follow item loads related publishers and inserts a
 * carousel right after it, and collapsing removes it. Insertions and removals are reported through
 * the ListUpdateBus, and load-state changes go to the registered LoadStateListeners.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.custom_views.CardView;
import com.opera.android.custom_views.CircleImageView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class TheaterFeedAdapter implements NewsFeedView, PublisherFollowItem.RelatedPublishersHandler {
    /**
     * View type id from AppUtils2.nextRequestId; the view holder factory maps it to the empty
     * video item layout.
     */
    public static final int EMPTY_VIEW_TYPE = AppUtils2.nextRequestId();
    public final VideoArticle source;
    public final TheaterHost feedConfig;
    /**
     * Backing list in display order; the opening article's items come first.
     */
    public final List<ListItem> items = new ArrayList<>();
    public final FeedManager settings;
    public final VideoFragmentController imageLoader;
    public final unnamed.ViewHolderFactory viewHolderFactory;
    public final ScrollListener cardFactory;
    public final ActionHandler actionHandler;
    /**
     * Carries insert and remove notifications to the item listeners added through addItemListener.
     */
    public final ListUpdateBus adapterDelegate = new ListUpdateBus();
    public final HashSet<NewsFeedView.LoadStateListener> observers = new HashSet<>();
    /**
     * Starts as LOADING, which lets the first addItems call through.
     */
    public NewsFeedView.LoadState state = NewsFeedView.LoadState.LOADING;

    public TheaterFeedAdapter(VideoArticle videoArticle, FeedManager newsFeedPresenter, TheaterHost feedConfig, FragmentManager fragmentStack, VideoFragmentController imageLoader, ScrollListener cardFactory, ActionHandler actionHandler, VideoFragmentController.StateListener stateListener) {
        this.source = videoArticle;
        this.settings = newsFeedPresenter;
        this.feedConfig = feedConfig;
        this.imageLoader = imageLoader;
        this.cardFactory = cardFactory;
        this.actionHandler = actionHandler;
        this.viewHolderFactory = new TheaterViewHolderFactory(this.actionHandler, fragmentStack, stateListener);
        // The opening video is added before the rest of the feed, so it stays at the top whether
        // the articles were already loaded or are fetched.
        this.addArticleItems(this.source, this.items);
        List<Article> list = this.source.getItems();
        // Articles already present are used directly; otherwise the fetch result is delivered to a
        // NewsLoadListener bound to this adapter.
        if (list != null && !list.isEmpty()) {
            this.addItems(list);
            this.setState(NewsFeedView.LoadState.LOADED);
        } else {
            this.source.fetch(new NewsLoadListener(this), new CacheTabFeedSpec(this.settings));
        }
    }

    public static VideoArticle sourceOf(TheaterFeedAdapter adapter) {
        return adapter.source;
    }

    public static void addItemsTo(TheaterFeedAdapter adapter, List list) {
        adapter.addItems(list);
    }

    public static void setStateOf(TheaterFeedAdapter adapter, NewsFeedView.LoadState loadState) {
        adapter.setState(loadState);
    }

    /**
     * Appends one batch of articles at the end; once the state is LOADED further calls are
     * ignored, and articles that are not VideoArticle are skipped. With two items already present
     * and three videos that all have publishers, six items plus the closing item are inserted
     * starting at index 2.
     */
    public final void addItems(List<Article> list) {
        if (this.state == NewsFeedView.LoadState.LOADED) {
            return;
        }
        ArrayList<ListItem> newItems = new ArrayList<ListItem>(list.size());
        for (Article article : list) {
            if (!(article instanceof VideoArticle)) continue;
            this.addArticleItems((VideoArticle)article, newItems);
        }
        // A closing item tied to EMPTY_VIEW_TYPE ends the batch.
        newItems.add(new ListItem(){

            @Override
            public int getItemCount() {
                return TheaterFeedAdapter.EMPTY_VIEW_TYPE;
            }
        });
        // The start index is the size before appending, which is where the new items begin.
        int start = this.items.size();
        this.items.addAll(newItems);
        this.adapterDelegate.dispatchInserted(start, newItems);
    }

    /**
     * Adds a video item and, when the video has a publisher, a follow item right after it, both
     * for the theater page.
     */
    public final void addArticleItems(VideoArticle videoArticle, List<ListItem> list) {
        NewsVideoItem videoItem = new TheaterVideoItem(this, this.settings, videoArticle, this.feedConfig, this.imageLoader, this.cardFactory, null, FeedPage.VIDEO_THEATER_PAGE, false);
        list.add(videoItem);
        Object object = videoItem.videoArticle.publisher;
        if (object != null) {
            // The publisher info from copyWith is given the theater placement and the article's
            // origin before it backs the follow item.
            object = PublisherInfo.copyWith((PublisherInfo)object, true);
            ((PublisherInfo)object).metadata.placement = FeedPage.VIDEO_THEATER_PAGE;
            ((PublisherInfo)object).metadata.originId = videoArticle.info.origin;
            PublisherFollowItem item = new PublisherFollowItem((PublisherInfo)object, this.settings, PublisherFollowItem.ViewLocation.VIDEO_THEATER);
            // Routes the follow item's expand and collapse requests back to this adapter.
            item.relatedPublishersHandler = this;
            list.add(item);
        }
    }

    /**
     * If a carousel already follows the item, reports true without loading; otherwise loads
     * related publishers and inserts a carousel only when loading succeeds. callback may be null
     * and receives the load result.
     */
    @Override
    public void expand(PublisherFollowItem item, final OnResultCallback<Boolean> callback) {
        if (this.hasCarouselAfter(item)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        ProgressiveVideoAd progressiveVideoAd = new ProgressiveVideoAd(item.publisher, PublisherFollowItem.ViewLocation.PUBLISHERS_CAROUSEL_MORE_RELATED_THEATER, this.settings, item.publisher.metadata.originId);
        progressiveVideoAd.refresh(new OnResultCallback<Boolean>(){

            @Override
            public void onResult(Boolean loaded) {
                if (loaded.booleanValue()) {
                    TheaterFeedAdapter.addRelatedItems(TheaterFeedAdapter.this, item, progressiveVideoAd);
                }
                if (callback != null) {
                    callback.onResult(loaded);
                }
            }
        });
    }

    /**
     * Notifies listeners only on a real change, iterating over a copy so listeners may register or
     * unregister while being called.
     */
    public final void setState(NewsFeedView.LoadState loadState) {
        if (loadState != this.state) {
            this.state = loadState;
            NewsFeedView.LoadState newState = this.state;
            ArrayList<NewsFeedView.LoadStateListener> listeners = new ArrayList<NewsFeedView.LoadStateListener>(this.observers);
            for (NewsFeedView.LoadStateListener loadStateListener : listeners) {
                loadStateListener.onLoadStateChanged(newState);
            }
        }
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void addListener(NewsFeedView.LoadStateListener loadStateListener) {
        this.observers.add(loadStateListener);
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener itemListener) {
        this.adapterDelegate.listeners.add(itemListener);
    }

    /**
     * True when the entry right after item's first occurrence in items is a carousel.
     */
    public final boolean hasCarouselAfter(PublisherFollowItem item) {
        int index = this.items.indexOf(item);
        return index + 1 < this.items.size() && this.items.get(index + 1) instanceof PublisherCarouselItem;
    }

    /**
     * Checks again for a carousel because loading completes asynchronously and another expand may
     * have inserted one meanwhile; otherwise inserts the carousel right after item.
     */
    public static void addRelatedItems(TheaterFeedAdapter adapter, PublisherFollowItem item, ProgressiveVideoAd progressiveVideoAd) {
        if (adapter.hasCarouselAfter(item)) {
            return;
        }
        int position = adapter.items.indexOf(item) + 1;
        ItemCallbacks carouselOptions = new ItemCallbacks();
        CarouselSection section = new CarouselSection(progressiveVideoAd, null, carouselOptions);
        FeedManager newsFeedPresenter = adapter.settings;
        String publisherName = item.publisher.publisherName;
        String originId = item.publisher.metadata.originId;
        // Hash of the loaded related articles identifies the carousel content
        int contentHash = 17;
        // Starting at 17, each article folds in as hash * 31 + hashCode, with int overflow
        // wrapping; articles hashing 1 and 2 give (17 * 31 + 1) * 31 + 2 = 16370, and no articles
        // give 17.
        for (Object article : progressiveVideoAd.getItems()) {
            contentHash = contentHash * 31 + article.hashCode();
        }
        PublisherCarouselItem carouselItem = new PublisherCarouselItem(newsFeedPresenter, null, publisherName, section, originId, contentHash);
        adapter.items.add(position, carouselItem);
        adapter.adapterDelegate.dispatchInserted(position, Collections.singletonList(carouselItem));
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener itemListener) {
        this.adapterDelegate.listeners.remove(itemListener);
    }

    /**
     * Removes the carousel directly after item when there is one, and reports true in either case.
     */
    @Override
    public void collapse(PublisherFollowItem item, OnResultCallback<Boolean> callback) {
        if (this.hasCarouselAfter(item)) {
            int position = this.items.indexOf(item) + 1;
            this.items.remove(position);
            this.adapterDelegate.dispatchRemoved(position, 1);
        }
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public void removeListener(NewsFeedView.LoadStateListener loadStateListener) {
        this.observers.remove(loadStateListener);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public List<ListItem> getItems() {
        // Returns a copy, so callers cannot change the adapter's own list.
        return new ArrayList<ListItem>(this.items);
    }

    @Override
    public TabsPresenter getController() {
        return null;
    }

    @Override
    public unnamed.ViewHolderFactory getLeftAdapter() {
        return this.viewHolderFactory;
    }

    @Override
    public unnamed.ViewHolderFactory getRightAdapter() {
        // Only the left adapter exists for this feed.
        throw new UnsupportedOperationException();
    }

    @Override
    public NewsFeedView.LoadState getLoadState() {
        return this.state;
    }

    /**
     * Finds the first video item whose publisher id equals publisherId, then returns the index of
     * the next video item after it, or -1 when no video matches or none follows. For [video by a,
     * other item, video by b] and a, the result is 2. publisherId must not be null.
     */
    public int indexOfPublisher(List<ListItem> list, String publisherId) {
        int index = 0;
        while (true) {
            if (index >= list.size()) {
                index = -1;
                break;
            }
            ListItem listItem = list.get(index);
            if (listItem instanceof NewsVideoItem && publisherId.equals(((NewsVideoItem)listItem).getPublisherId())) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return -1;
        }
        do {
            index++;
            if (index >= list.size()) {
                return -1;
            }
        } while (!(list.get(index) instanceof NewsVideoItem));
        return index;
    }

    /**
     * Maps view types to theater layouts: the three video types share the theater video layout,
     * publisher rows, carousels and the closing item each have their own, and unknown types return
     * null.
     */
    public static class TheaterViewHolderFactory
    implements unnamed.ViewHolderFactory {
        public FragmentManager fragmentStack;
        public VideoFragmentController.StateListener listener;
        public ActionHandler actionHandler;

        public TheaterViewHolderFactory(ActionHandler actionHandler, FragmentManager fragmentStack, VideoFragmentController.StateListener stateListener) {
            this.actionHandler = actionHandler;
            this.fragmentStack = fragmentStack;
            this.listener = stateListener;
        }

        @Override
        public SectionItemViewHolder createViewHolder(ViewGroup parent, int n) {
            if (n != NewsVideoItem.FULL_VIDEO_VIEW_TYPE && n != NewsVideoItem.CARD_VIDEO_VIEW_TYPE && n != NewsVideoItem.SMALL_VIDEO_VIEW_TYPE) {
                if (n == PublisherFollowItem.VIDEO_THEATER_TYPE) {
                    View view = BuilderUtil.inflateLayout(parent, R.layout.video_theater_publisher_info_item, parent, false);
                    return new PublisherInfoViewHolder(view, this.actionHandler, null);
                }
                if (n == PublisherCarouselItem.CAROUSEL_VIEW_TYPE) {
                    View view = BuilderUtil.inflateLayout(parent, R.layout.news_feed_publisher_carousel_items_view, parent, false);
                    return new RelatedItemsViewHolder(view, parent, this.actionHandler, null);
                }
                if (n == EMPTY_VIEW_TYPE) {
                    return new SectionItemViewHolder(BuilderUtil.inflateLayout(parent, R.layout.empty_video_item, parent, false));
                }
                return null;
            }
            return new VideoFeedbackViewHolder(BuilderUtil.inflateLayout(parent, R.layout.news_feed_video_theater_video_item, parent, false), this.actionHandler, this.fragmentStack, this.listener, null);
        }
    }

    /**
     * Related-publishers carousel holder on a black card with a grey header, registered with the
     * action handler under its carousel key only while attached; its item must be a
     * PublisherCarouselItem.
     */
    public static class RelatedItemsViewHolder
    extends NewsFeedCarouselViewHolder {
        public ActionHandler actionHandler;

        public RelatedItemsViewHolder(View view, ViewGroup viewGroup, ActionHandler actionHandler, NewsLoadListener newsLoadListener) {
            super(view, viewGroup);
            ((CardView)view).setCardBackgroundColor(Color.BLACK);
            TextView headerView = (TextView)view.findViewById(R.id.headerTextView);
            headerView.setTextColor(ContextCompat.getColor(headerView.getContext(), R.color.grey600));
            headerView.setText(R.string.video_related_items);
            this.actionHandler = actionHandler;
        }

        @Override
        public void attachRecyclerView(RecyclerView recyclerView) {
            super.attachRecyclerView(recyclerView);
            this.actionHandler.register(((PublisherCarouselItem) item).getCarouselKey(), this);
        }

        @Override
        public void detachRecyclerView(RecyclerView recyclerView) {
            super.detachRecyclerView(recyclerView);
            this.actionHandler.unregister(((PublisherCarouselItem) item).getCarouselKey(), this);
        }
    }

    /**
     * Publisher row holder whose logo is styled on creation, registered with the action handler
     * under its publisher key only while attached.
     */
    public static class PublisherInfoViewHolder
    extends PublisherViewHolder {
        public ActionHandler actionHandler;

        public PublisherInfoViewHolder(View view, ActionHandler actionHandler, NewsLoadListener newsLoadListener) {
            super(view);
            this.actionHandler = actionHandler;
            CircleImageView logoView = (CircleImageView)view.findViewById(R.id.publisher_logo);
            AppUtils2.styleLogoView(logoView);
        }

        @Override
        public void attachRecyclerView(RecyclerView recyclerView) {
            super.attachRecyclerView(recyclerView);
            this.actionHandler.register(publisherItem.getPublisherKey(), this);
        }

        @Override
        public void detachRecyclerView(RecyclerView recyclerView) {
            super.detachRecyclerView(recyclerView);
            this.actionHandler.unregister(publisherItem.getPublisherKey(), this);
        }
    }
}

/*
 * Presents a publisher-recommendation feed: buildItems turns loaded article groups into a flat
 * list of header text, carousel publisher items and a separator, and reports changes to item
 * listeners through a ListUpdateBus. Load state starts BROKEN; refresh and requestData move it to
 * LOADING and start a FeedSource load, and setLoadState notifies state listeners on each change.
 * The static helpers give other code access to the loader factory, item building and state
 * updates. Two view-holder factories are exposed as left and right adapters, and the secondary one
 * also backs each carousel.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublisherRecommendationFeed implements NewsFeedView, TabsPresenter, RecyclerItem.Config {

    public final FeedManager app;
    public final TabModeSource pageSpec;
    public final VideoFragmentController session;
    public final ViewHolderFactory primarySource;
    public final ViewHolderFactory secondarySource;
    public final FeedLoader.Factory loaderFactory;
    public final List<ListItem> items = new ArrayList<>();
    public final ListUpdateBus diffHelper = new ListUpdateBus();
    public final ObserverList<NewsFeedView.LoadStateListener> stateListeners = new ObserverList<>();
    public NewsFeedView.LoadState state = NewsFeedView.LoadState.BROKEN;

    public PublisherRecommendationFeed(FeedManager app, TabModeSource pageSpec, VideoFragmentController session, FeedLoader.Factory loaderFactory) {
        this.app = app;
        this.pageSpec = pageSpec;
        this.session = session;
        primarySource = new FeedViewHolderFactory();
        secondarySource = new CompositeVideoViewHolderFactory();
        this.loaderFactory = loaderFactory;
    }

    public static FeedLoader.Factory getLoaderFactory(PublisherRecommendationFeed presenter) {
        return presenter.loaderFactory;
    }

    public static void applyItems(PublisherRecommendationFeed presenter, List articles, boolean top) {
        presenter.buildItems(articles, top);
    }

    public static void applyState(PublisherRecommendationFeed presenter, NewsFeedView.LoadState newState) {
        presenter.setLoadState(newState);
    }

    @Override
    public TabsPresenter getController() {
        return this;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setRecyclerView(RecyclerView view) {
    }

    @Override
    public void onStart() {
        TaskLifecycle.onStart(this);
    }

    @Override
    public void onStop() {
        TaskLifecycle.onStop(this);
    }

    @Override
    public LoadState getLoadState() {
        return this.state;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public List<ListItem> getItems() {
        // Returns a copy, so changes to the returned list do not alter the feed's items.
        return new ArrayList<ListItem>(this.items);
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener listener) {
        this.diffHelper.listeners.add(listener);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
        this.diffHelper.listeners.remove(listener);
    }

    @Override
    public void onHide() {
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return this.primarySource;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return this.secondarySource;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Expects every element of items to be an ArticleGroup, each of its articles a
     * PublisherFeedItem and each publisher item a VideoArticle; otherwise a cast throws
     * ClassCastException. With top set, only the first group is built and only the part of the
     * list above the separator is replaced; otherwise the whole list is rebuilt.
     */
    public final void buildItems(List<Article> items, boolean top) {
        List<ListItem> newItems = new ArrayList();
        int count = items.size();

        for(int i = 0; i < count; ++i) {
            ArticleGroup module = (ArticleGroup)items.get(i);
            String moduleTitle = module.key;
            newItems.add(new TextItem(moduleTitle));
            Iterator publisherIterator = ((List<PublisherFeedItem>) (List) module.articles).iterator();

            while(publisherIterator.hasNext()) {
                PublisherFeedItem pi = (PublisherFeedItem)publisherIterator.next();
                // Publishers with no videos produce no carousel.
                if (!pi.items.isEmpty()) {
                    int uniqueId = pi.contentHash;
                    FeedManager presenter = this.app;
                    // Capacity covers the follow item plus one entry per video.
                    ArrayList<ListItem> innerItems = new ArrayList(pi.items.size() + 1);
                    // The follow item uses the publisher returned by copyWith, and its metadata is
                    // tagged with the recommendation page type.
                    PublisherInfo pi2 = PublisherInfo.copyWith(pi.publisher, true);
                    pi2.metadata.pageType = FeedPage.PUBLISHER_RECOMMENDATION_PAGE;
                    PublisherFollowItem pfi = new PublisherFollowItem(pi2, this.app, PublisherFollowItem.ViewLocation.COMPOSITE_INNER_PUBLISHER);
                    innerItems.add(pfi);
                    Iterator videoIterator = pi.items.iterator();

                    while(videoIterator.hasNext()) {
                        VideoArticle vi = (VideoArticle)videoIterator.next();
                        innerItems.add(new NewsVideoItem(this.app, vi, this.pageSpec, this.session, null, null, FeedPage.PUBLISHER_RECOMMENDATION_PAGE, false));
                    }

                    // The inner list goes into an AdListWrapper, then a CarouselSection, and
                    // finally one CarouselCompositePublisherItem whose id is the publisher item's
                    // contentHash.
                    AdListWrapper ads = new AdListWrapper(innerItems, null, this.secondarySource);
                    ItemCallbacks provider = new ItemCallbacks();
                    CarouselSection section = new CarouselSection(ads, null, provider);
                    newItems.add(new CarouselCompositePublisherItem(presenter, pi, section, uniqueId));
                }
            }

            // A top update stops after the first group, before any separator is added.
            if (top) {
                break;
            }

            // A full build places one RecyclerItem after the first group; later top updates use it
            // as the boundary.
            if (i == 0) {
                newItems.add(new RecyclerItem(this));
            }
        }

        // When there is nothing to show, the current list and listeners are left untouched.
        if (newItems.isEmpty()) {
            return;
        }

        List<ListItem> currentItems;
        if (top) {
            int stop = -1;
            currentItems = this.items;
            count = currentItems.size();

            for(int i = 0; i < count; ++i) {
                ListItem ptr = currentItems.get(i);
                if (ptr instanceof RecyclerItem) {
                    stop = i;
                    break;
                }
            }

            // If the current list has no separator, the top update is dropped.
            if (stop == -1) {
                return;
            }

            // Example: a current list of [header, carousel, carousel, separator, ...] gives stop
            // 3, so those three are removed and reported via dispatchRangeChanged(0, 3), and the
            // new items are inserted at 0.
            this.items.subList(0, stop).clear();
            this.diffHelper.dispatchRangeChanged(0, stop);
            this.items.addAll(0, newItems);
            this.diffHelper.dispatchInserted(0, newItems);
        } else {
            // Full rebuild: the old size is taken before clearing so the removal of 0..oldSize can
            // be reported.
            int oldSize = this.items.size();
            this.items.clear();
            this.diffHelper.dispatchRangeChanged(0, oldSize);
            this.items.addAll(newItems);
            this.diffHelper.dispatchInserted(0, this.items);
        }

    }

    @Override
    public void refresh(OnResultCallback<Boolean> callback) {
        // While a load is running, a refresh is refused and the callback, if any, gets false.
        if (this.state == LoadState.LOADING) {
            if (callback != null) {
                callback.onResult(false);
            }

        } else {
            this.requestData(false, callback);
        }
    }

    public final void setLoadState(LoadState newState) {
        // Listeners hear only real changes; setting the current state again does nothing.
        if (newState != this.state) {
            this.state = newState;
            LoadState st = this.state;
            Iterator listenerIterator = this.stateListeners.iterator();

            while(listenerIterator.hasNext()) {
                LoadStateListener lsl = (LoadStateListener)listenerIterator.next();
                lsl.onLoadStateChanged(st);
            }

        }
    }

    @Override
    public void addListener(LoadStateListener listener) {
        this.stateListeners.add(listener);
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        this.stateListeners.remove(listener);
    }

    public final void requestData(boolean first, OnResultCallback<Boolean> callback) {
        // The initial load leaves the state unchanged; later ones switch to LOADING first.
        if (!first) {
            this.setLoadState(LoadState.LOADING);
        }

        FeedRequestCallback cb = new FeedRequestCallback() {
        };

        FeedManager presenter = this.app;
        Environment2 env = presenter.remoteActions;
        FeedSource source = env.sourceProvider.get();
        // With no FeedSource available, no load starts.
        if (source != null) {
            env.loader.load(source, first).addCallback(cb);
        }

    }
}

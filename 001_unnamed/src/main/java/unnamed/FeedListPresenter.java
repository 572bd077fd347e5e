package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.browser.BrowserGotoOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of one news feed tab on the start page: the tab's cards (NewsFeedController) over
 * the pages the news server gives (FeedPageLoader), kept in the tab's stream of the feed manager.
 * Showing the tab or pulling it loads the first page again; scrolling to its end loads the next
 * one. A tap on a card opens its article; a card dismissed through its feedback goes.
 */
public class FeedListPresenter implements NewsFeedView, FeedItemList, TabsPresenter, ArticleOpenListener {
    public final FeedManager feedManager;
    public final NewsTabFeedSpec account;
    public final NewsFeedController controller;
    public final ViewHolderFactory adapter;
    /** Plays the tab's fully visible video card by itself while the tab shows. */
    public final AutoPlayScrollListener autoPlay = new AutoPlayScrollListener();
    public final ObserverList<LoadStateListener> stateListeners = new ObserverList<>();
    public LoadState state = LoadState.LOADING;
    /** The more_id of the last page, null before the first page and after the last one. */
    public String moreId;
    public boolean loading;
    public boolean loaded;

    public FeedListPresenter(FeedManager feedManager, NewsTab tab, VideoFragmentController videos) {
        this.feedManager = feedManager;
        this.account = tab.isMain() ? feedManager.getDefaultChannelKey() : feedManager.createChannelKey(tab);
        adapter = new NewsFeedAdapter((view, item) -> openCard((FeedArticle) item), (view, item) -> { });
        ItemCallbacks callbacks = new ItemCallbacks();
        controller = new NewsFeedController(adapter, feedManager, new TabModeSourceImpl(AppServices.getSortingProvider()),
                new CarouselSectionFactory(callbacks), callbacks, videos, autoPlay, tab.isMain(), this, tab);
        // A card whose article the user's feedback set aside leaves the tab, once the change has
        // reached the tab's other listeners.
        controller.addListener(new ObservableFeedItemList.ItemListener() {
            @Override
            public void onItemsChanged(int position, List<ListItem> items) {
                for (ListItem item : items) {
                    if (item instanceof FeedbackItem && ((FeedbackItem) item).item.reaction == NewsFeedItem.Reaction.IGNORE) {
                        new Handler(Looper.getMainLooper()).post(item::removeFromParent);
                    }
                }
            }
        });
    }

    /**
     * Asks the news server for the first page (more false) or the next one; the callback hears
     * whether a page came.
     */
    public void loadPage(final boolean more, final OnResultCallback<Boolean> callback) {
        if (loading || (more && moreId == null)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        loading = true;
        feedManager.fetcher.addListener(new AccountListener<FeedSource>() {
            @Override
            public void onValue(FeedSource source) {
                feedManager.fetcher.listeners.remove(this);
                if (source == null) {
                    finish(false, callback);
                    return;
                }
                final FeedPageLoader page = new FeedPageLoader(feedManager.feedConfig.new CallbackAdapter(),
                        account, more ? moreId : null, source);
                page.load(new BaseFeedLoader.Callback() {
                    @Override
                    public void onLoaded(BaseFeedLoader loader, List<Article> articles) {
                        moreId = page.nextMoreId;
                        ArticleList stream = feedManager.getOrCreateStream(account);
                        if (more) {
                            stream.addAll(articles);
                        } else {
                            stream.replaceAll(articles);
                            controller.requestReset();
                        }
                        stream.refresh();
                        controller.addItems(new ArrayList<Object>(articles));
                        // A city's feed keeps its city card on top.
                        if (controller.isAutoLoad()) {
                            controller.showPlaceholder();
                        }
                        finish(true, callback);
                    }

                    @Override
                    public void onFailed(BaseFeedLoader loader) {
                        finish(false, callback);
                    }
                });
            }

            @Override
            public void onReset() {
            }
        });
    }

    public final void finish(boolean ok, OnResultCallback<Boolean> callback) {
        loading = false;
        loaded |= ok;
        setLoadState(controller.size() > 0 ? LoadState.LOADED : ok ? LoadState.LOADED : LoadState.BROKEN);
        if (callback != null) {
            callback.onResult(ok);
        }
    }

    public final void setLoadState(LoadState newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        for (LoadStateListener listener : stateListeners) {
            listener.onLoadStateChanged(newState);
        }
    }

    /**
     * A tapped card opens its article; the articles the news server gives as related to it, asked
     * for then, show in a row below the card.
     */
    public final void openCard(FeedArticle card) {
        card.onClicked();
        if (!card.hasItems() && card.isLoading()) {
            card.addListener(new FeedArticle.Listener<Article>() {
                @Override
                public void onItems(List<Article> items) {
                    card.removeListener(this);
                    controller.insertRelatedHeader(card.getItem());
                }

                @Override
                public void onFinished() {
                    card.removeListener(this);
                }
            });
        }
    }

    /**
     * Opens the article of a tapped card: its transcoded page or its original one, as the reader
     * mode setting and the article's open type choose.
     */
    @Override
    public void onEvent(ArticleOpenTypes article) {
        NewsFeedItem item = (NewsFeedItem) article;
        BrowserGotoOperation.Builder builder = BrowserGotoOperation.newsOperation(item.subtitle,
                item.info.newsEntryId, item.thumbnailUri.toString(), item.originalUri.toString(),
                item.info.newsEntryId, item.contentMode);
        builder.setUrl(FeedMode.NewsFeed, account.tab.tabName);
        EventBus.post(builder.build());
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        autoPlay.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(autoPlay);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager layout = view.getLayoutManager();
                if (dy > 0 && layout instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layout).findLastVisibleItemPosition() >= layout.getItemCount() - 1) {
                    loadPage(true, null);
                }
            }
        });
    }

    @Override
    public void onShow() {
        autoPlay.enable();
        if (!loaded) {
            loadPage(false, null);
        }
    }

    @Override
    public void onHide() {
        autoPlay.disable();
    }

    @Override
    public void refresh(OnResultCallback<Boolean> callback) {
        loadPage(false, callback);
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return adapter;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return adapter;
    }

    @Override
    public LoadState getLoadState() {
        return state;
    }

    @Override
    public TabsPresenter getController() {
        return this;
    }

    @Override
    public void addListener(LoadStateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public int getItemCount() {
        return controller.size();
    }

    @Override
    public List<ListItem> getItems() {
        return controller.getItems();
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener listener) {
        controller.addListener(listener);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
        controller.removeListener(listener);
    }
}

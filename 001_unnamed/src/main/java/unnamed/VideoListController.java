package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed publishers' videos shown by PublisherDetailFragment, with their load state.
 */
public class VideoListController implements NewsFeedView, TabsPresenter {
    public final FeedManager feedManager;
    public final NavigationListener navigator;
    public final VideoFragmentController player;
    public final List<ListItem> items = new ArrayList<>();
    public final ListUpdateBus updater = new ListUpdateBus();
    public final ObserverList<LoadStateListener> listeners = new ObserverList<>();
    public final NewsFeedAdapter holderFactory =
            new NewsFeedAdapter((view, item) -> ((FeedArticle) item).onClicked(), (view, item) -> { });
    public LoadState state = LoadState.LOADING;
    public RecyclerView recyclerView;

    public VideoListController(FeedManager feedManager, NavigationListener navigator, VideoFragmentController player) {
        this.feedManager = feedManager;
        this.navigator = navigator;
        this.player = player;
    }

    /**
     * Asks the news server for the first page of the followed publishers' videos.
     */
    public void load() {
        FeedSource source = ArticleFeedPresenter.getCurrentResult(feedManager.feedbackManager);
        feedManager.feedConfig.newPageRequest(1, source).load(new BaseFeedLoader.Callback() {
            @Override
            public void onLoaded(BaseFeedLoader loader, List<Article> articles) {
                List<ListItem> videos = new ArrayList<>();
                for (Article article : articles) {
                    if (article instanceof VideoArticle) {
                        videos.add(new NewsVideoItem(feedManager, (VideoArticle) article,
                                new TabModeSourceImpl(AppServices.getSortingProvider()), player, null, null,
                                FeedPage.VIDEO_PUBLISHER_DETAIL_PAGE, false));
                    }
                }
                setItems(videos, LoadState.LOADED);
            }

            @Override
            public void onFailed(BaseFeedLoader loader) {
                setItems(new ArrayList<>(), LoadState.BROKEN);
            }
        });
    }

    public final void setItems(List<ListItem> newItems, LoadState newState) {
        int oldCount = items.size();
        items.clear();
        updater.dispatchRemoved(0, oldCount);
        items.addAll(newItems);
        updater.dispatchInserted(0, items);
        if (state != newState) {
            state = newState;
            for (LoadStateListener listener : listeners) {
                listener.onLoadStateChanged(newState);
            }
        }
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return holderFactory;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return holderFactory;
    }

    @Override
    public void addListener(LoadStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        listeners.remove(listener);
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
    public List<ListItem> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener listener) {
        updater.listeners.add(listener);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
        updater.listeners.remove(listener);
    }
}

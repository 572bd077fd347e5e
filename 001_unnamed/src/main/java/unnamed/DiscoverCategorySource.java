package unnamed;

/**
 * The Discover feed's categories as the feed reads them: those offered, those selected and the
 * user's own, from the updater's last state. It drops its value whenever the updater does.
 */
public class DiscoverCategorySource extends ValueLoader<DiscoverFeedState> {
    public final CategoryLoader categoryLoader;
    public final FeedUpdater updater;
    /**
     * Held here because the updater keeps its listeners weakly.
     */
    public final StateListener stateListener = new StateListener();

    public DiscoverCategorySource(NetworkStateTracker networkStateTracker, CategoryLoader categoryLoader,
                       FeedUpdater updater) {
        super(networkStateTracker);
        this.categoryLoader = categoryLoader;
        this.updater = updater;
    }

    @Override
    public PendingCancel load(ResultCallback<DiscoverFeedState> resultCallback) {
        stateListener.callback = resultCallback;
        updater.addListener(stateListener);
        return stateListener;
    }

    public class StateListener implements AccountListener<CategoryState>, PendingCancel {
        public ResultCallback<DiscoverFeedState> callback;

        @Override
        public void onValue(CategoryState state) {
            ResultCallback<DiscoverFeedState> pending = callback;
            if (pending == null) {
                return;
            }
            callback = null;
            pending.onResult(state == null ? null : new DiscoverFeedState(state.category, state.items,
                    state.selectedCategories, state.userCategories, state.source));
        }

        @Override
        public void onReset() {
            reset();
        }

        @Override
        public void cancel() {
            callback = null;
        }
    }
}

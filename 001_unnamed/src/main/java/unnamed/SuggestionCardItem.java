package unnamed;

/**
 * Puts the news settings suggestion card at the top of the feed once the feed starts.
 */
public class SuggestionCardItem implements SuggestionFeedPresenter.LifecycleObserver {
    public final GroupedListAdapter feedController;
    public final SuggestionFeedPresenter.Callback callback;
    public final int cardId;

    public SuggestionCardItem(GroupedListAdapter feedController, SuggestionFeedPresenter.Callback callback) {
        this.feedController = feedController;
        this.callback = callback;
        this.cardId = feedController.addItem(new BaseFeedFragment(), 0);
    }

    @Override
    public void onStart() {
        feedController.setExpanded(cardId, true);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}

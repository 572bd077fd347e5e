package unnamed;

import androidx.lifecycle.LiveData;

public class FeedLiveData extends BaseViewModel {
    public final NewsFeedManager repository;

    public FeedLiveData(NewsFeedManager repository) {
        this.repository = repository;
    }

    /**
     * An empty repository result yields the initial state. Otherwise the feed stream is followed
     * by the initial state once it completes.
     */
    public LiveData<FeedState> createLiveData() {
        return new LiveDataWrapper<>(repository.observeFeed()
                .map(OptionalValue.wrapper())
                .switchMap(result -> {
                    if (!result.isPresent()) {
                        return Observable4.of(FeedState.initial());
                    }

                    Object value = result.value;
                    Checks.checkNotNull(value);
                    return ((Observable4) value).concatWith(Observable4.of(FeedState.initial()));
                }));
    }
}

/*
 * View model that exposes the repository's feed and offline-download progress as LiveData backed
 * by Flowables. The feed stream is wrapped into optionals. An empty optional yields the initial
 * state. A present one plays that Flowable's states and then the initial state once it completes.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import io.reactivex.Flowable;

public class FeedLiveData extends BaseViewModel {
    public final NewsFeedManager repository;

    public FeedLiveData(NewsFeedManager repository) {
        this.repository = repository;
    }

    public LiveData<FeedState> createLiveData() {
        return new LiveDataWrapper<>(LiveDataWrapper.toPublisher(repository.observeFeed()
                .map(OptionalValue.wrapper())
                .switchMap(result -> {
                    if (!result.isPresent()) {
                        return Flowable.just(FeedState.initial());
                    }

                    Object value = result.value;
                    Checks.requireNonNull(value, "value is null");
                    // Appending the initial state makes the LiveData fall back to it after each
                    // feed Flowable finishes.
                    return ((Flowable<FeedState>) value).concatWith(Flowable.just(FeedState.initial()));
                })));
    }

    /** The offline download's progress, as the download service shows it. */
    public LiveData<DownloadProgress> getProgress() {
        return new LiveDataWrapper<>(LiveDataWrapper.toPublisher(repository.progress));
    }
}

/*
 * Builds the feed screen's state stream by joining the repository's news with a connectivity flag
 * read from DownloadPrefs. Each news head picks either its present article list or the
 * repository's fallback list, and combineLatest pairs that list with the shared nightMode flag
 * stream to make a FeedState. The stream starts with an empty list and the current connectivity
 * and is exposed as LiveData. cancelPending cancels the flag subscription, and that cancel removes
 * the prefs listener.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.LiveData;

import org.reactivestreams.Subscription;

import java.util.Collections;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Action;

public class FeedViewModel extends BaseViewModel {
    public final NewsFeedManager repository;
    public LiveData<FeedState> state;
    public Subscription disposable;

    public FeedViewModel(NewsFeedManager repository, DownloadPrefs prefs) {
        this.repository = repository;

        Flowable<FeedHead> news = repository.getNews();

        SettingObserver cO = new SettingObserver(prefs);

        // LATEST backpressure keeps only the newest flag and distinctUntilChanged drops repeats.
        // replay(1).refCount() shares one prefs listener among all combineLatest subscribers and
        // replays the last flag to a new one. The listener is released only when the last
        // subscriber cancels.
        Flowable<Boolean> nightMode = Flowable.create(cO, BackpressureStrategy.LATEST)
                .distinctUntilChanged()
                .doOnSubscribe(c -> disposable = c)
                .doOnCancel((Action) cO::release)
                .replay(1).refCount();

        FeedState initialState = FeedState.create(Collections.emptyList(), prefs.getState().isConnected());

        // switchMap drops the previous combined stream whenever a new head arrives, so only the
        // latest head's list is shown.
        Flowable<FeedState> map = news.switchMap(head -> {
            if (head.isPresent()) {
                Object object = head.value;
                // A present head with a null value fails here, before the value is cast to a
                // Flowable of article lists.
                Checks.requireNonNull(object, "value is null");
                return Flowable.combineLatest((Flowable<List<OfflineArticle>>) object, nightMode, (items, enabled) -> FeedState.create(items, enabled));
            }
            return Flowable.combineLatest(repository.fallbackNews, nightMode, (items, enabled) -> FeedState.create(items, enabled));
        }).startWith(initialState);

        state = new LiveDataWrapper<>(LiveDataWrapper.toPublisher(map));
    }

    @Override
    public void cancelPending() {
        // The subscription is null until the flag stream has been subscribed, so calling this
        // earlier does nothing.
        if (disposable != null) disposable.cancel();
    }

    public void bindContext(Context context) {
        repository.bind(context);
    }

    public void retry() {
        repository.retry();
    }

    public void syncSettings() {
        repository.settings.sync();
    }

    public LiveData<FeedState> getState() {
        return state;
    }

    public static class SettingObserver implements FlowableOnSubscribe<Boolean> {
        public final DownloadPrefs settings;
        public DownloadPrefs.Listener listener;

        public SettingObserver(DownloadPrefs prefs) {
            this.settings = prefs;
        }

        public void release() {
            if (listener != null) settings.removeListener(listener);
        }

        @Override
        public void subscribe(FlowableEmitter<Boolean> emitter) {
            // Each subscription replaces the stored listener, so release removes only the most
            // recent one.
            listener = new SettingListener(emitter);

            settings.addListener(listener);

            // Emitting the current state at once gives combineLatest a first flag without waiting
            // for a network change.
            emitter.onNext(settings.getState().isConnected());
        }
    }

    /**
     * Passes each network change on as whether the device is connected.
     */
    public static class SettingListener implements DownloadPrefs.Listener {
        public final FlowableEmitter<Boolean> emitter;

        public SettingListener(FlowableEmitter<Boolean> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNetworkChanged(DownloadPrefs.NetworkStateEvent state) {
            emitter.onNext(state.isConnected());
        }
    }
}

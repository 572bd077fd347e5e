package unnamed;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.Collections;

public class FeedViewModel extends BaseViewModel {
    public final NewsFeedManager repository;
    public LiveData<FeedState> state;
    public StreamSubscription disposable;

    public FeedViewModel(NewsFeedManager repository, DownloadPrefs prefs) {
        this.repository = repository;

        Observable4<FeedHead> news = repository.getNews();

        SettingObserver cO = new SettingObserver(prefs);

        // Only changes are emitted; replay(1) gives new subscribers the latest value, and refCount
        // releases the listener when no one is subscribed.
        Observable4<Boolean> nightMode = Observable4.create(cO, BackpressureMode.LATEST)
                .distinctUntilChanged()
                .doOnSubscribe(c -> disposable = c)
                .doOnCancel((Operation) cO::release)
                .replay(1).refCount();

        // An empty list is shown first, with the setting's current value, until news arrives.
        FeedState initialState = FeedState.create(Collections.emptyList(), prefs.getState().isEnabled());

        // switchMap drops the previous source when a new head arrives, so only the newest list is
        // combined.
        Observable4<FeedState> map = news.switchMap(head -> {
            if (head.isPresent()) {
                Object object = head.value;
                Require.nonNull(object);
                return Observable4.combineLatest((Observable4) object, nightMode, (items, enabled) -> FeedState.create(items, enabled));
            }
            // An absent head falls back to the repository's fallback news.
            return Observable4.combineLatest(repository.fallbackNews, nightMode, (items, enabled) -> FeedState.create(items, enabled));
        }).startWith(initialState);

        state = new LiveDataWrapper<>(map);
    }

    @Override
    public void cancelPending() {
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

    public static class SettingObserver implements EmitterSource<Boolean> {
        public final DownloadPrefs settings;
        public DownloadPrefs.Listener listener;

        public SettingObserver(DownloadPrefs prefs) {
            this.settings = prefs;
        }

        public void release() {
            if (listener != null) settings.removeListener(listener);
        }

        @Override
        public void subscribe(ValueEmitter<Boolean> emitter) {
            listener = new SettingListener(emitter);

            settings.addListener(listener);

            // The current value is sent right away, so subscribers need not wait for a change.
            emitter.emit(settings.getState().isEnabled());
        }
    }
}

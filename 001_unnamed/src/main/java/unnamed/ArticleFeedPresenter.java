/*
 * Supplies NewsSettings to a ValueLoader once a FeedSource arrives. Each load() call returns a
 * FeedCallback that registers with the DeviceIdLoader and waits for onValue. A non-null FeedSource
 * is stored in currentResult, shared by all callbacks of this presenter. The settings then come
 * from NewsFeedStore or, when none are stored, from a request built by NewsRequestFactory. Before
 * the first delivery, onValue always posts a SettingsLoadTask to the executor; after it, stored
 * settings are returned directly.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Delivers {@link NewsSettings} once a {@link FeedSource} is available.
 */
public class ArticleFeedPresenter extends ValueLoader<NewsSettings> {

    public final NewsFeedStore repository;
    public final NewsRequestFactory feedListener;
    public final DeviceIdLoader observers;
    public final Executor executor;

    /**
     * Last non-null FeedSource seen by any callback; loadSettings builds the server request from
     * it.
     */
    public FeedSource currentResult;
    /**
     * Cleared by the first delivery from any callback; until then onValue skips the
     * stored-settings shortcut.
     */
    public boolean firstDelivery = true;

    public ArticleFeedPresenter(NewsFeedStore repository, NetworkStateTracker networkState,
                                NewsRequestFactory feedListener, DeviceIdLoader accountObserver,
                                Executor mainThreadExecutor) {
        super(networkState);
        this.repository = repository;
        this.feedListener = feedListener;
        this.observers = accountObserver;
        executor = mainThreadExecutor;
    }

    public static FeedSource getCurrentResult(ArticleFeedPresenter presenter) {
        return presenter.currentResult;
    }

    public static Executor getExecutor(ArticleFeedPresenter presenter) {
        return presenter.executor;
    }

    @Override
    public ValueLoader.PendingCancel load(ValueLoader.ResultCallback<NewsSettings> receiver) {
        return new FeedCallback(receiver);
    }

    public class FeedCallback implements PendingCancel, AccountListener,
            RelatedArticlesParser.Callback {

        public final ValueLoader.ResultCallback<NewsSettings> observer;
        public boolean cancelled;

        public FeedCallback(ValueLoader.ResultCallback<NewsSettings> receiver) {
            observer = receiver;
            // Registering here means the callback starts receiving notifications as soon as load()
            // creates it.
            observers.addListener(this);
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        /**
         * Does nothing once cancelled; otherwise clears firstDelivery presenter-wide, so later
         * onValue calls may reuse stored settings. A null is passed on for a missing feed or a
         * failed load.
         */
        public final void deliver(NewsSettings newState) {
            if (cancelled) {
                return;
            }
            firstDelivery = false;
            observer.onResult(newState);
        }

        @Override
        public void onValue(Object newData) {
            FeedSource result = (FeedSource) newData;
            // A null feed is delivered as null and leaves currentResult unchanged.
            if (result == null) {
                deliver(null);
                return;
            }
            currentResult = result;
            // For example, the first onValue always goes through the executor; a later one returns
            // repository.getSettings() at once if it is non-null.
            if (!firstDelivery) {
                final NewsSettings cached = repository.getSettings();
                if (cached != null) {
                    deliver(cached);
                    return;
                }
            }
            // No cached settings to reuse, load them on the executor
            getExecutor(ArticleFeedPresenter.this).execute(new SettingsLoadTask(this));
        }

        @Override
        public void refresh() {
            // Stored settings are cleared before reset() so the reload cannot pick up the old
            // ones.
            repository.clearSettings();
            ArticleFeedPresenter.this.reset();
        }

        public void deliverCached() {
            deliver(repository.getSettings());
        }

        /**
         * The stored settings, or else the news server's.
         */
        public void loadSettings() {
            if (repository.getSettings() != null) {
                deliverCached();
            } else {
                // The request result comes back to this callback through onSettingsLoaded or
                // onFailed.
                feedListener.newLikeRequest(currentResult, null).load(this);
            }
        }

        /**
         * A successful config is stored before it is delivered.
         */
        @Override
        public void onSettingsLoaded(NewsSettings settings) {
            // Saving first lets later getSettings calls and onValue shortcuts return this config.
            repository.saveSettings(settings);
            deliver(settings);
        }

        @Override
        public void onFailed() {
            deliver(null);
        }

    }
}

/*
 * Provides the duration and percent thresholds from news settings, falling back to 30 and 50 until
 * settings arrive. The single instance subscribes its settings listener to the feed manager's
 * feedback manager right away when the active mode is NewsFeed. Otherwise it waits with a mode
 * listener that removes itself and subscribes once the mode changes to NewsFeed. A reset clears
 * the settings and subscribes again.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class NewsFeedConfig implements Bounds {

    /**
     * Created on the first getInstance call.
     */
    public static NewsFeedConfig instance;

    public NewsSettings config;

    public final AccountListener<NewsSettings> listener = new AccountListener<NewsSettings>() {
        @Override
        public void onValue(NewsSettings newSettings) {
            config = newSettings;
        }

        @Override
        public void onReset() {
            // With config cleared, the getters return their defaults until the new subscription
            // delivers a value.
            config = null;
            subscribe();
        }
    };

    public NewsFeedConfig() {
        ModeStore modeStore = LeanplumManager.getPushTracker();
        modeStore.updateSource();
        if (modeStore.activeSource == FeedMode.NewsFeed) {
            subscribe();
        } else {
            ModeStore pushTracker = LeanplumManager.getPushTracker();
            ModeStore.ModeChangeListener changeListener = new ModeStore.ModeChangeListener() {
                @Override
                public void onChanged(FeedMode mode) {
                    if (mode == FeedMode.NewsFeed) {
                        LeanplumManager.getPushTracker().observers.remove(this);
                        subscribe();
                    }
                }
            };
            pushTracker.observers.add(changeListener);
        }
    }

    public final void subscribe() {
        final FeedManager presenter = AppServices.getSessionRegistry().getFeedManager();
        final AccountListener<NewsSettings> listener = this.listener;
        presenter.feedbackManager.addListener(listener);
    }

    public static NewsFeedConfig getInstance() {
        if (instance == null) {
            instance = new NewsFeedConfig();
        }
        return instance;
    }

    @Override
    public int getUpper() {
        final NewsSettings settings = config;
        if (settings != null) {
            final Integer upper = settings.durationThreshold;
            if (upper != null) {
                return upper;
            }
        }
        return 30;
    }

    @Override
    public int getLower() {
        final NewsSettings settings = config;
        if (settings != null) {
            final Integer lower = settings.percentThreshold;
            if (lower != null) {
                return lower;
            }
        }
        return 50;
    }

    /**
     * Looks up the article's category and falls back to the "fallback" key; returns null for a
     * null map or when neither key is present.
     */
    public static List<FeedbackEntry> findSources(NewsFeedItem article, Map<String, List<FeedbackEntry>> sources) {
        List<FeedbackEntry> entries = null;
        if (sources != null) {
            entries = sources.get(article.category);
            if (entries == null) {
                entries = sources.get("fallback");
            }
        }
        return entries;
    }
}

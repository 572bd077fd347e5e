package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a recommendations section is built on: its item feed, its loader sources and its cache.
 */
public interface RecommendationsProvider {
    RecommendationsFeed getItemSource();

    boolean isAutoRefreshEnabled();

    LoaderConfig getLoaderConfig();

    void setRecyclerView(RecyclerView view);

    void onStart();

    void onStop();

    ViewHolderFactory getLeftAdapter();

    ViewHolderFactory getRightAdapter();

    /**
     * The time of the last update in millis, or -1 when nothing is cached.
     */
    long getLastUpdateTime();

    boolean reportsNewsInitialization();

    void invalidateCache();

    void addListener(FeedLifecycleListener listener);
}

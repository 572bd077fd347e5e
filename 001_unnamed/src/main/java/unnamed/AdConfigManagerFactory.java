package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.opera.android.ads.config.AdConfigManager;

/**
 * Builds the ad config manager of the full ads path: the config is fetched through the shared
 * request manager, kept in its own preferences and retried with backoff while the server has no
 * config for us.
 */
public final class AdConfigManagerFactory {
    /** Waits between config requests that got no config: 30 s, doubling up to one hour. */
    public static final long INITIAL_BACKOFF_MILLIS = 30_000;
    public static final long MAX_BACKOFF_MILLIS = 60 * 60_000;
    public static final double BACKOFF_FACTOR = 2.0;

    private AdConfigManagerFactory() {
    }

    public static AdConfigManager create(MonotonicClock clock, AdRequestManager requestManager,
            DownloadPrefs networkMonitor, ChangeNotifier cappingSystem, ProviderSource providers) {
        FeedbackStore feedbackStore = new FeedbackStore(
                AppServices.getPreferences(PrefCategory.ADS_CONFIG_MANAGER), cappingSystem);
        ConfigFetcher fetcher = new ConfigFetcher(requestManager, feedbackStore, providers);
        TokenRetryHandler repository = new TokenRetryHandler(new TokenRetryHandler.Listener() {
        }, fetcher, new BackoffPolicy(INITIAL_BACKOFF_MILLIS, MAX_BACKOFF_MILLIS, BACKOFF_FACTOR),
                ErrorLogger.INSTANCE, Schedulers.IO, clock, providers);
        AdConfigStorage storage = new AdConfigStorage(
                () -> AppServices.getPreferences(PrefCategory.ADS_CONFIG_STORAGE), Schedulers.IO,
                requestManager.config.mainExecutor(), providers);
        return new AdConfigManager(storage, repository, clock, new Handler(Looper.getMainLooper()));
    }
}

package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * The ads controller of AppServices: FullAdsManager, or AdsManager when the full ads path is off.
 */
public interface AdsController {

    boolean isPlacementEnabled(String placement);

    String getAdServerId();

    // No ad config lists hosts for the client info API yet, so none is allowed.
    default boolean isAllowedHost(String host) {
        return false;
    }

    String getProviderName();

    FeedItemList passThroughItem(FeedItemList item);

    FeedItemList insertVideoDetailAds(FeedItemList items, AdInsertionParams config);

    FeedItemList insertFreeMusicAds(FeedItemList items, AdInsertionParams config, boolean addExtraTopPosition);

    FeedItemList insertOtherFeedAds(FeedItemList items, AdInsertionParams config, boolean addExtraTopPosition);

    FeedItemList insertMainFeedAds(FeedItemList items, AdInsertionParams config, boolean addExtraTopPosition);

    void onReady();

    void addAd(AdData ad);

    AdPolicy getAdPolicy();

    void flushPending();

    long getConfigTimestamp();

    String getConfigVersion();

    String getAdSessionId();

    long getRequestTimeoutMillis();

    boolean isResumed();

    void showInterstitial(String pageLink, String interstitialLink, ThemeChangeNotifier presenter);

    /**
     * The ad source of the social feed pages, and the stream of the ad config that serves it.
     */
    FeedStreamAdProvider createNewsFeedAdProvider();

    void attachCache(Lifecycle loader);

    FeedAdProvider createFeed(String type, AdRequestFactory origin, ReaderModeAdPosition style);

    void onStart();

    void onPause();

    void onResume();

    ThemeChangeNotifier.ViewFactory createInterstitialFactory();

    // No ad history is kept yet: ad requests send an empty last ad.
    default String getLastAd() {
        return null;
    }
}

package unnamed;

/**
 * The kind of feed that AdsManager inserts ads into. CardListLoader picks the placement of
 * RemoteAdConfig by ordinal, so the order matters.
 */
public enum AdFeedMode {
    MainPage,
    NewsCategory,
    InstaClip,
    Related,
    Video
}

package unnamed;

/**
 * The kind of feed that AdsManager inserts ads into; each picks its own placement of AdConfig2.
 */
public enum AdFeedMode {
    MainPage,
    NewsCategory,
    Video,
    Related,
    InstaClip;

    public AdConfig2.PlacementConfig placementOf(AdConfig2 config) {
        switch (this) {
            case MainPage:
                return config.feedFrn;
            case Video:
                return config.videoDetail;
            case Related:
                return config.articleRelated;
            case InstaClip:
                return config.instaClip;
            default:
                return config.feedOthers;
        }
    }
}

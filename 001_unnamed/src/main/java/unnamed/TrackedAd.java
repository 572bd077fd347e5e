package unnamed;

/**
 * An ad whose impressions and clicks are counted in the GB stats store.
 */
public interface TrackedAd {
    AdEvent getAdEvent();
}

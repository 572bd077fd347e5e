package unnamed;

/**
 * An ad source of one placement, loading one ad for a feed or reader page at a time.
 */
public interface FeedAdProvider {

    interface Callback {
        /**
         * Returns whether the view controller was taken; one that was not is released by the
         * provider.
         */
        boolean onAdLoaded(ViewController viewController);
    }

    void loadAd(Callback callback);

    boolean isEnabled();

    boolean isSameAdSlot(ViewController oldVc, ViewController newVc);

    TrackableView createAdParams();
}

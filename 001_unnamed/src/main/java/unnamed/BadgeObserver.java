package unnamed;

/**
 * Told when the counts behind the followed-publishers badge change.
 */
public interface BadgeObserver {
    void onBadgeCountsChanged(int i, int i1, int i2, int i3);
}

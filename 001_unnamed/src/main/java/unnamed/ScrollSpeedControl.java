package unnamed;

/**
 * Scroll speed limit of a feed space: no ad is inserted while the feed scrolls faster than
 * dpPerSecondLimit; alpha smooths the measured speed.
 */
public class ScrollSpeedControl {
    public final int dpPerSecondLimit;
    public final double alpha;

    public ScrollSpeedControl(int dpPerSecondLimit, double alpha) {
        this.dpPerSecondLimit = dpPerSecondLimit;
        this.alpha = alpha;
    }
}

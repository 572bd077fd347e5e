package unnamed;

/**
 * A scrolling view's touch state: whether the current scroll comes from the user's finger, and
 * the fast scroller that shows its scrollbar on a fling.
 */
public class TouchScrollTracker {
    public boolean fromTouch;
    public FastScroller scrollbarDrawer;
}

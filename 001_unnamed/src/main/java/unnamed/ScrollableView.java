package unnamed;

/**
 * A view whose content scrolls vertically, as the edge auto-scroller drives it.
 */
public interface ScrollableView {
    boolean canScrollUp();

    boolean canScrollDown();

    int getHeight();

    void getLocationOnScreen(int[] location);

    int getScrollY();

    void smoothScrollBy(int dx, int dy);
}

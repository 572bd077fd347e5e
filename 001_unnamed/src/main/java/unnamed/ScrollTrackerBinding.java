package unnamed;

/**
 * Which scroll tracker follows the pager's current page. The tracker can be swapped: the current
 * page is unbound from the old one and bound to the new one.
 */
public class ScrollTrackerBinding {
    public ScrollTracker tracker;
    public ViewHolder currentPage;

    public ScrollTrackerBinding(ScrollTracker tracker) {
        this.tracker = tracker;
    }

    public void bind(ViewHolder page) {
        currentPage = page;
        if (tracker != null) {
            tracker.setView(page);
        }
    }

    /**
     * The page stays the current one, so it can be bound again to another tracker.
     */
    public void unbind(ViewHolder page, boolean detach) {
        if (detach && tracker != null && tracker.view == page) {
            tracker.setView(null);
        }
    }
}

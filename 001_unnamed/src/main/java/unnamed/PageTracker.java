package unnamed;

/**
 * Tracks where each start page stands relative to the visible window and tells its listeners
 * when that changes.
 */
public class PageTracker {
    public enum Position {
        BEFORE_WINDOW,
        IN_WINDOW,
        AFTER_WINDOW
    }

    public interface Listener {
        void onPageStateChanged(ListItem page, Position position);
    }
}

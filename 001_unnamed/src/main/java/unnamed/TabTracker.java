package unnamed;

/**
 * Reports what happens on one start page tab.
 */
public interface TabTracker {
}

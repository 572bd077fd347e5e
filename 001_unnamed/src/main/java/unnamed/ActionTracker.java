package unnamed;

/**
 * The tracker of bar actions that the bottom navigation bar's owner hands to its controller.
 */
public interface ActionTracker {
}

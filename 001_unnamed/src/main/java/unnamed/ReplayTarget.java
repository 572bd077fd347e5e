package unnamed;

/**
 * What PageCallbacks updates the engagement timing of while a page plays.
 */
public interface ReplayTarget {
}

package unnamed;

/**
 * Scrolls a start page tab's list for the tab's interactor.
 */
public interface ScrollHelper {
}

package unnamed;

/**
 * The navigation history that the bottom navigation bar's owner hands to its controller.
 */
public interface HistoryController {
}

package unnamed;

/**
 * What a browser view is told when it is asked for the view that stands for its tab.
 */
public class TabParams {
}

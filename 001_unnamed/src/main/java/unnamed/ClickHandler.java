package unnamed;

/**
 * The owner a favorites grid reports to; the start page's window state is the one in use, which
 * tells the grid whether its window is shown.
 */
public interface ClickHandler {
}

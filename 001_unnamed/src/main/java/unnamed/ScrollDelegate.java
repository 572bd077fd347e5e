package unnamed;

/**
 * Scrolls a page on behalf of a gesture that started elsewhere, such as dragging a selection
 * handle of a context menu towards the edge of the view.
 */
public interface ScrollDelegate {
    /**
     * Where the scroll request comes from.
     */
    interface Source {
    }
}

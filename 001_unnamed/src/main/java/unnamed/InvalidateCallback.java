package unnamed;

/**
 * Redraws what a canvas-drawn widget is drawn into (a view, or an enclosing widget).
 */
public interface InvalidateCallback {
    void invalidate();
}

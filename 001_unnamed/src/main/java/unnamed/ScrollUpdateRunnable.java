package unnamed;

/**
 * Tells a page's scroll listeners its current offset; posted so that it runs after the list's
 * pending layout.
 */
public class ScrollUpdateRunnable implements Runnable {
    public final ScrollHandler handler;

    public ScrollUpdateRunnable(ScrollHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.dispatchOffset();
    }
}

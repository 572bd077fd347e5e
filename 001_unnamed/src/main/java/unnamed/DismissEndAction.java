package unnamed;

/**
 * Closes the media downloads panel once its swipe-away animation has ended.
 */
public class DismissEndAction implements Runnable {
    public final SwipeDismissController controller;

    public DismissEndAction(SwipeDismissController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.fragment.close();
    }
}

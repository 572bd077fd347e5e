package unnamed;

/**
 * The video controller's callback on its player fragment: the fragment reports its lifecycle to
 * the controller through it, and a drop of the fragment closes the player.
 */
public class FragmentListener implements EventBusFragment.Callback {
    public final VideoFragmentController controller;

    public FragmentListener(VideoFragmentController controller) {
        this.controller = controller;
    }

    public boolean isActive() {
        return true;
    }

    public void close() {
        controller.release();
    }
}

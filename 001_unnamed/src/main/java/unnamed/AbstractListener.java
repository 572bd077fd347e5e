package unnamed;

/**
 * Listener whose onEvent does nothing; subclasses override only what they need.
 */
public abstract class AbstractListener implements Listener {

    @Override
    public void onEvent() {
    }

    /**
     * The answer to a permission request.
     */
    public void onResult(boolean granted) {
    }
}

package unnamed;

/**
 * Controller of a floating action button.
 */
public final class FabController {
    /**
     * Holder of the floating button that the controller drives.
     */
    public interface HolderContract {
    }
}

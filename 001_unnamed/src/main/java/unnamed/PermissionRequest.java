package unnamed;

/**
 * A listener waiting for the user's answer about one permission.
 */
public class PermissionRequest {
    public interface Listener {
        void onResult(boolean granted);

        /** The request was dropped without an answer. */
        void onRemoved();
    }

    public final String permission;
    public final Listener listener;

    public PermissionRequest(String permission, Listener listener) {
        this.permission = permission;
        this.listener = listener;
    }
}

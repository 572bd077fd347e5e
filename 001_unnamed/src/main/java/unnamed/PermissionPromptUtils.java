package unnamed;

public class PermissionPromptUtils {
    /**
     * For a callback that grants all or nothing: some items allowed counts as allowed.
     */
    public static void allowItems(PermissionPrompt.PermissionCallback callback, String[] items) {
        if (items != null && items.length > 0) {
            callback.onAllow();
        } else {
            callback.disallow();
        }
    }
}

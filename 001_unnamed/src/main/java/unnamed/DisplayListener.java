package unnamed;

/**
 * Receives the answer to a display request: its body, or null when it failed.
 */
public interface DisplayListener extends OnResultCallback<String> {
}

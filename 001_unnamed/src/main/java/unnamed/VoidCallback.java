package unnamed;

/**
 * Callback with a Void result; it uses OnResultCallback's behavior unchanged.
 */
public interface VoidCallback extends OnResultCallback<Void> {}

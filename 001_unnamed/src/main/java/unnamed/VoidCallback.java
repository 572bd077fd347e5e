package unnamed;

/**
 * Callback with a Void result; it uses ResultCallback9's behavior unchanged.
 */
public interface VoidCallback extends ResultCallback9<Void> {}

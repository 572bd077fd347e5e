package unnamed;

/**
 * Callback with a Void result; it uses ResultCallback9's behavior unchanged.
 */
public class VoidCallback implements ResultCallback9<Void> {}

package unnamed;

/**
 * Told when the thing it waits for happens.
 */
public interface Listener {
    void onEvent();
}

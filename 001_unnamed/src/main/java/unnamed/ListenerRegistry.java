/*
 * Declares adding and removing listeners that report whether dragging and dropping are allowed.
 */
package unnamed;

public interface ListenerRegistry {
    void addListener(StateListener stateListener);

    void removeListener(StateListener stateListener);

    public interface StateListener {
        boolean canDrag();

        boolean canDrop();
    }
}

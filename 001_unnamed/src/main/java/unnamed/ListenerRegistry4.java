package unnamed;

/**
 * Three add and remove pairs, all of which take a ListenerTarget.
 */
public interface ListenerRegistry4 extends BaseListenerRegistry {
    void addTarget(ListenerTarget target);

    void removeTarget(ListenerTarget target);

    void addListener(ListenerTarget listener);

    void removeListener(ListenerTarget listener);

    void addObserver(ListenerTarget observer);

    void removeObserver(ListenerTarget observer);
}

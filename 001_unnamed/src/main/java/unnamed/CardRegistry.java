package unnamed;

import java.util.List;

/**
 * The home page cards of a sections manager as one registry: the same card list and the same
 * listeners, so a listener added here hears the manager's changes.
 */
public class CardRegistry {
    public final SectionsManager manager;
    public final List<ItemUpdate> items;
    public final ObserverList<HomePageCardList.Listener> listeners;

    public CardRegistry(SectionsManager manager) {
        this.manager = manager;
        this.items = manager.items;
        this.listeners = manager.listeners;
    }

    public int count() {
        return items.size();
    }
}

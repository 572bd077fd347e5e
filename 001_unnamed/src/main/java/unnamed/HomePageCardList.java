package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered list of start page cards, which tells its listeners when a card joins, moves or
 * leaves it.
 */
public abstract class HomePageCardList {
    public final List<ItemUpdate> items = new ArrayList<>();
    public final ObserverList<Listener> listeners = new ObserverList<>();

    public interface Listener {
        void onItemAdded(ItemUpdate item);

        void onItemUpdated(ItemUpdate item);

        void onItemRemoved(ItemUpdate item);
    }

    /**
     * A listener that hears the list's changes as card changes: a moved card counts as changed.
     */
    public interface HomePageCardListListener extends Listener {
        @Override
        default void onItemAdded(ItemUpdate item) {
            onCardAdded(item);
        }

        @Override
        default void onItemUpdated(ItemUpdate item) {
            onCardChanged(item);
        }

        @Override
        default void onItemRemoved(ItemUpdate item) {
            onCardRemoved(item);
        }

        default void onCardAdded(ItemUpdate card) {
        }

        default void onCardChanged(ItemUpdate card) {
        }

        default void onCardRemoved(ItemUpdate card) {
        }
    }

    public abstract List<ItemUpdate> getSections();

    public int count() {
        return items.size();
    }

    public List<ItemUpdate> getCards() {
        return new ArrayList<>(items);
    }

    public void notifyAdded(ItemUpdate item) {
        for (Listener listener : listeners) {
            listener.onItemAdded(item);
        }
    }

    public void notifyMoved(ItemUpdate item) {
        for (Listener listener : listeners) {
            listener.onItemUpdated(item);
        }
    }

    public void notifyRemoved(ItemUpdate item) {
        for (Listener listener : listeners) {
            listener.onItemRemoved(item);
        }
    }
}

package unnamed;

import android.database.DataSetObserver;

import java.util.Collection;

/**
 * The view side of an {@link UndoManager}: takes items out of view when they are removed and shows
 * them again when the removal is undone.
 */
public interface UndoCallback<T> {
    ItemSnapshot<T> removeAll(Collection<T> items);

    /** The snapshot's items are back in its list. */
    void onItemsAdded(ItemSnapshot<T> snapshot);

    /** Views whose adapter keeps data set observers take them here. */
    default void registerDataSetObserver(DataSetObserver observer) {
    }
}

/*
 * Wraps a backing list and tells registered listeners about changes, passing indexes and items so
 * each listener can react to just the affected positions. Mutators change the backing list first
 * and then notify every listener in registration order, while queries delegate directly. setAllAt,
 * setAt, addItem and both addAll methods return true whatever the backing list reported, whereas
 * remove, removeAll and retainAll return its result. Changes made through iterators or subList go
 * straight to the backing list and reach no listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ObservableList<T extends Item> implements List<T> {
    /**
     * This holds the caller's list by reference, so edits made to it directly bypass the
     * listeners.
     */
    public List<T> items;
    public List<Listener<T>> listeners;

    public ObservableList(List<T> items) {
        this.items = items;
        this.listeners = new ArrayList<Listener<T>>();
    }

    public void addListener(Listener<T> listener) {
        listeners.add(listener);
    }

    /**
     * Replaces the single element at index with a whole collection, so [a,b,c] with
     * setAllAt(1,[x,y]) becomes [a,x,y,c]. Listeners get onRangeChanged when anything was
     * inserted. When the collection was empty and the removed element was non-null, they get
     * onRemoved instead.
     */
    public boolean setAllAt(int index, Collection<? extends T> items) {
        Item prevElement = this.items.remove(index);
        boolean result = this.items.addAll(index, items);
        if (result) {
            for (Listener<T> listener : listeners) {
                listener.onRangeChanged(index, items);
            }
        } else if (prevElement != null){
            for (Listener<T> listener : listeners) {
                listener.onRemoved(index);
            }
        }
        return true;
    }

    /**
     * This removes and then inserts instead of calling set, yet listeners see a single onChanged
     * at the same index.
     */
    public boolean setAt(int index, T element) {
        items.remove(index);
        items.add(index, element);
        for (Listener<T> listener : listeners) {
            listener.onChanged(index, element);
        }
        return true;
    }

    public boolean addItem(T item) {
        boolean result = items.add(item);
        if (result) {
            for (Listener<T> listener : listeners) {
                // size() is read after the append, so size() - 1 is the new item's index.
                listener.onInserted(size() - 1, item);
            }
        }
        return true;
    }

    @Override
    public void add(int index, T element) {
        items.add(index, element);
        for (Listener<T> listener : listeners) {
            listener.onInserted(index, element);
        }
    }

    @Override
    public boolean add(T item) {
        return addItem(item);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> items) {
        boolean result = this.items.addAll(index, items);
        if (result) {
            for (Listener<T> listener : listeners) {
                listener.onRangeInserted(index, items);
                // Each listener also gets onChanged for the element just before the insertion
                // point, when one exists.
                if (index != 0) {
                    listener.onChanged(index - 1, this.get(index - 1));
                }
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        // The size before appending is the start of the inserted range. With 3 existing items plus
        // 2 new ones, onRangeInserted(3, items) covers positions 3 and 4.
        int previousSize = this.items.size();
        boolean result = this.items.addAll(items);
        if (result) {
            for (Listener<T> listener : listeners) {
                listener.onRangeInserted(previousSize, items);
            }
        }
        return true;
    }

    @Override
    public void clear() {
        int oldSize = this.items.size();
        // An empty list returns early, so listeners never receive a zero-length onRangeRemoved.
        if (oldSize == 0) {
            return;
        }
        items.clear();
        for (Listener<T> listener : listeners) {
            listener.onRangeRemoved(0, oldSize);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public boolean notifyItemChanged(T item) {
        // Notifies at the first index equal to item. When the item is absent it returns false and
        // notifies no one.
        if (this.items.indexOf(item) > -1) {
            for (Listener<T> listener : listeners) {
                listener.onChanged(this.items.indexOf(item), item);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean contains(Object object) {
        return this.items.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return this.items.containsAll(collection);
    }

    @Override
    public boolean equals(Object o) {
        return this.items.equals(o);
    }

    @Override
    public T get(int index) {
        // An index at or past the end yields null instead of an exception, while a negative index
        // is passed on to the backing list.
        if (index >= items.size()) {
            return null;
        } else {
            return this.items.get(index);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int indexOf(Object object) {
        // This locks the backing list object, so it only excludes other code that synchronizes on
        // that same list.
        synchronized (items) {
            return this.items.indexOf(object);
        }
    }

    @Override
    public boolean isEmpty() {
        // A null backing list counts as empty.
        return this.items == null || items.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return this.items.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        synchronized (items) {
            return this.items.lastIndexOf(object);
        }
    }

    @Override
    public ListIterator<T> listIterator() {
        synchronized (items) {
            return this.items.listIterator();
        }
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        synchronized (items) {
            return this.items.listIterator(index);
        }
    }

    @Override
    public T remove(int index) {
        T item = null;
        // An index outside 0..size-1 returns null without touching the list or the listeners.
        // After a removal, listeners get onRemoved and, when index > 0, onChanged for the element
        // now just before the gap. Removing a null element sends no notification.
        if (index < this.items.size() && index >= 0) {
            item = items.remove(index);
            if (item != null) {
                for (Listener<T> listener : listeners) {
                    listener.onRemoved(index);
                    if (index != 0) {
                        listener.onChanged(index - 1, this.get(index - 1));
                    }
                }
            }
        }
        return item;
    }

    @Override
    public boolean remove(Object object) {
        // The index is captured before removal because the object may no longer be found
        // afterwards. Only its first occurrence is removed and reported.
        int index = this.items.indexOf(object);
        boolean result = this.items.remove(object);
        if (index >= 0 && result) {
            for (Listener<T> listener : listeners) {
                listener.onRemoved(index);
            }
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> objects) {
        boolean result = this.items.removeAll(objects);
        if (result) {
            for (Listener<T> listener : listeners) {
                // Any change is reported as onCleared instead of per-index removals, even when
                // some items remain.
                listener.onCleared();
            }
        }
        return result;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean result = this.items.retainAll(collection);
        if (result) {
            for (Listener<T> listener : listeners) {
                // The whole surviving list is reported through onAppended.
                listener.onAppended(this.items);
            }
        }
        return result;
    }

    @Override
    public T set(int index, T element) {
        // Listeners are notified even if element equals the previous value, and the previous value
        // is returned.
        T result = this.items.set(index, element);
        for (Listener<T> listener : listeners) {
            listener.onChanged(index, element);
        }
        return result;
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public List<T> subList(int start, int end) {
        synchronized (items) {
            return this.items.subList(start, end);
        }
    }

    @Override
    public Object[] toArray() {
        return this.items.toArray();
    }

    @Override
    public <T1> T1[] toArray(T1[] array) {
        return this.items.toArray(array);
    }

    /**
     * In this list, onCleared is sent only by removeAll and onAppended only by retainAll. clear()
     * sends onRangeRemoved instead.
     */
    public interface Listener<T> {

        void onRemoved(int index);

        void onInserted(int index, T item);

        void onRangeRemoved(int start, int count);

        void onRangeInserted(int start, Collection<? extends T> item);

        void onCleared();

        void onChanged(int index, T item);

        void onAppended(Collection<? extends T> items);

        void onRangeChanged(int index, Collection<? extends T> items);

    }
}

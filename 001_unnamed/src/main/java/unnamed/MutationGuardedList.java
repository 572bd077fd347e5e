/*
 * ArrayList whose overridden mutators call ensureMutable before changing anything, so a subclass
 * can refuse or prepare each write in one place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public abstract class MutationGuardedList<E> extends ArrayList<E> {
    /**
     * The capacity only presizes the backing array; the list still starts empty.
     */
    public MutationGuardedList(int initialCapacity) {
        super(initialCapacity);
    }

    // Called before every modification of the list
    public abstract void ensureMutable();

    @Override
    public void add(int index, E element) {
        // The check runs before the super call, so if ensureMutable throws, the list is left
        // unchanged.
        ensureMutable();
        super.add(index, element);
    }

    @Override
    public boolean add(E element) {
        ensureMutable();
        return super.add(element);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        ensureMutable();
        return super.addAll(index, collection);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        ensureMutable();
        return super.addAll(collection);
    }

    @Override
    public void clear() {
        ensureMutable();
        super.clear();
    }

    @Override
    public E remove(int index) {
        ensureMutable();
        return super.remove(index);
    }

    @Override
    public boolean remove(Object object) {
        ensureMutable();
        return super.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        ensureMutable();
        return super.removeAll(collection);
    }

    /**
     * Widened from protected to public, so outside callers can drop a range under the same check.
     */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        ensureMutable();
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        ensureMutable();
        return super.retainAll(collection);
    }

    @Override
    public E set(int index, E element) {
        ensureMutable();
        return super.set(index, element);
    }
}

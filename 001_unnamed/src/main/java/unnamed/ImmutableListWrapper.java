/*
 * Adapts a plain java List to the MutableListBase contract. add, remove and set go through
 * ensureIsMutable and bump modCount, while reads go straight to the list. EMPTY is a shared
 * instance with isMutable cleared.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ImmutableListWrapper<E> extends MutableListBase<E> {
    public static final ImmutableListWrapper<Object> EMPTY;
    public final List<E> list;

    static {
        ImmutableListWrapper<Object> arrayList = new ImmutableListWrapper<>(new ArrayList<>(10));
        // With isMutable false, every mutator call on EMPTY reaches ensureIsMutable in that state.
        arrayList.isMutable = false;
        EMPTY = arrayList;
    }

    public ImmutableListWrapper(List<E> list) {
        this.list = list;
    }

    @Override
    public final void add(int index, E element) {
        ensureIsMutable();
        this.list.add(index, element);
        ++this.modCount;
    }

    @Override
    public final CopyableList copyWithCapacity(int size) {
        // A capacity below the current size is rejected. Example: size 3 with capacity 2 throws,
        // while capacity 5 returns a new wrapper over a five-slot ArrayList holding the same three
        // elements.
        if (size < this.size()) {
            throw new IllegalArgumentException();
        }
        ArrayList arrayList = new ArrayList(size);
        arrayList.addAll(this.list);
        return new ImmutableListWrapper(arrayList);
    }

    @Override
    public final E get(int n) {
        return this.list.get(n);
    }

    @Override
    public final E remove(int index) {
        this.ensureIsMutable();
        E removed = this.list.remove(index);
        ++this.modCount;
        return removed;
    }

    @Override
    public final E set(int n, E e) {
        this.ensureIsMutable();
        E e2 = this.list.set(n, e);
        ++this.modCount;
        return e2;
    }

    @Override
    public final int size() {
        return this.list.size();
    }
}

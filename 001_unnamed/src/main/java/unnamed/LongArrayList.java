/*
 * A growable list of primitive longs kept in an array whose first count slots hold the values.
 * getLong and insertLong work on raw longs, while the List methods box and unbox around the same
 * storage. Every mutator calls ensureModifiable first and bumps modCount when the size changes,
 * and the shared EMPTY instance is frozen so its mutators fail.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class LongArrayList extends AbstractProtoList implements LongProvider, SizedList, RandomAccess {
    /**
     * Shared empty instance over a zero-length array; the static block marks it non-modifiable so
     * that no caller can grow it.
     */
    public static final LongArrayList EMPTY = new LongArrayList(new long[0], 0);

    static {
        // Since it is immutable
        EMPTY.modifiable = false;
    }
    
    /**
     * Capacity is elements.length and is at least count; slots from count onward hold no values.
     */
    public long[] elements;
    public int count;
    
    public LongArrayList() {
        this.elements = new long[10]; // Default capacity
        this.count = 0;
    }
    
    /**
     * Adopts the given array as storage; size must not exceed its length.
     */
    public LongArrayList(long[] elements, int size) {
        this.elements = elements;
        this.count = size;
    }
    
    public final long getLong(int index) {
        checkIndex(index);
        return this.elements[index];
    }
    
    public final void insertLong(int index, long value) {
        ensureModifiable();
        
        if (index < 0 || index > this.count)
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        
        // With spare room the tail shifts right by one in place; otherwise capacity grows to count
        // * 3 / 2 + 1, for example 10 to 16, and the head and tail are copied around the gap at
        // index.
        if (this.count < this.elements.length) {
            System.arraycopy(this.elements, index, this.elements, index + 1, this.count - index);
        } else {
            // Need to grow
            long[] newElements = new long[this.count * 3 / 2 + 1]; 
            System.arraycopy(this.elements, 0, newElements, 0, index);
            System.arraycopy(this.elements, index, newElements, index + 1, this.count - index);
            this.elements = newElements;
        }
        
        this.elements[index] = value;
        this.count++;
        this.modCount++;
    }
    
    /**
     * Unboxes the argument, so a null element throws NullPointerException.
     */
    @Override
    public final void add(int index, Object o) {
        insertLong(index, (Long) o);
    }

    /**
     * Other collections go through the superclass one element at a time; a LongArrayList is copied
     * in bulk. Capacity grows to exactly count + numNew, for example count 8 and capacity 10 plus
     * 5 elements gives capacity 13, and a total beyond Integer.MAX_VALUE throws OutOfMemoryError
     * first.
     */
    @Override
    public final boolean addAll(Collection c) {
        ensureModifiable();
        ProtoUtil.checkNotNull(c);
        
        if (!(c instanceof LongArrayList)) 
            return super.addAll(c);
        
        LongArrayList list = (LongArrayList) c;
        
        int numNew = list.count;
        if (numNew == 0)
            return false;
        
        if (Integer.MAX_VALUE - this.count < numNew)
            throw new OutOfMemoryError();
        
        int minCapacity = this.count + numNew;
        if (minCapacity > this.elements.length)
            this.elements = Arrays.copyOf(this.elements, minCapacity);
        
        System.arraycopy(list.elements, 0, this.elements, this.count, list.count);
        this.count = minCapacity;
        this.modCount++;
        
        return true;
    }

    /**
     * Returns an independent copy with capacity range, through truncatedCopy.
     */
    @Override
    public final LongListView view(int range) {
        return truncatedCopy(range);
    }
    
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        // Other list types are compared by the superclass; two LongArrayLists compare only their
        // first count values, ignoring spare capacity.
        if (!(o instanceof LongArrayList))
            return super.equals(o);
        LongArrayList list = (LongArrayList) o;
        if (this.count != list.count)
            return false;
        long[] es = list.elements;
        for (int i = 0; i < this.count; i++)
            if (this.elements[i] != es[i])
                return false;
        
        return true;
    }
    
    public final void checkIndex(int index) {
        if (index < 0 || index >= this.count)
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
    
    @Override
    public final Object get(int index) {
        checkIndex(index);
        return this.elements[index];
    }

    public final String outOfBoundsMessage(int index) {
        return BuilderUtil.buildIntStrIntStrInt(35, "Index:", index, ", Size:", this.count);
    }

    /**
     * Same 31-multiplier scheme as List.hashCode, with each long hashed by ProtoUtil.hashLong and
     * only used slots counted, so lists that are equal here hash equally.
     */
    @Override
    public final int hashCode() {
        int ret = 1;
        for (int i = 0; i < this.count; i++)
            ret = ret * 31 + ProtoUtil.hashLong(this.elements[i]);
        return ret;
    }
    
    /**
     * range is the capacity of the copy and must be at least count, else IllegalArgumentException;
     * count 3 and range 5 gives a copy of capacity 5 and size 3.
     */
    public final LongProvider truncatedCopy(int range) {
        if (range < this.count)
            throw new IllegalArgumentException();

        return new LongArrayList(Arrays.copyOf(this.elements, range), this.count);
    }

    @Override
    public final Object remove(int index) {
        ensureModifiable();
        checkIndex(index);
        long oldValue = this.elements[index];
        
        // Removing the last element needs no shift.
        if (index < this.count - 1) {
            System.arraycopy(this.elements, index + 1, this.elements, index, this.count - index - 1);
        }
        this.count--;
        this.modCount++;
        return oldValue;
    }

    /**
     * Removes the first match. o is compared with equals against each boxed long, so only a Long
     * of the same value matches: an Integer 5 does not match 5L.
     */
    @Override
    public final boolean remove(Object o) {
        ensureModifiable();
        
        for (int i = 0; i < this.count; i++) {
            if (o.equals(this.elements[i])) {
                System.arraycopy(this.elements, i + 1, this.elements, i, this.count - i - 1);
                this.count--;
                this.modCount++;
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Moves the tail starting at toIndex down to fromIndex and shrinks count by the width of the
     * range.
     */
    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureModifiable();
        
        if (toIndex < fromIndex)
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        
        System.arraycopy(this.elements, toIndex, this.elements, fromIndex, this.count - toIndex);
        this.count -= (toIndex - fromIndex);
        this.modCount++;
    }

    /**
     * The argument is unboxed before ensureModifiable runs; the old value is returned boxed.
     */
    @Override
    public final Object set(int index, Object o) {
        long element = ((Long) o).longValue();
        ensureModifiable();
        checkIndex(index);
        long old = (long) this.elements[index];
        this.elements[index] = element;
        return old;
    }

    @Override
    public final int size() {
        return this.count;
    }

}

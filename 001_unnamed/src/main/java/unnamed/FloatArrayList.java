/*
 * A growable list of primitive floats kept in a backing array whose first size slots hold the
 * elements, exposed through the boxed List methods of AbstractArrayList. Each mutator calls
 * ensureMutable first, checks its index, shifts the array with System.arraycopy, then updates size
 * and modCount. The boxed add and set unbox to float, and get and remove box their result with
 * Float.valueOf.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class FloatArrayList extends AbstractArrayList implements MutableList, RandomAccess {
    public float[] array;
    public int size;

    static {
        new FloatArrayList(new float[10], 0).isMutable = false;
    }

    public FloatArrayList() {
        this.array = new float[10];
        this.size = 0;
    }

    /**
     * Adopts the given array as is; size must not exceed its length, since slots from size on are
     * treated as free capacity.
     */
    public FloatArrayList(float[] floatArray, int size) {
        this.array = floatArray;
        this.size = size;
    }

    public final void addFloat(int i, float t) {
        ensureMutable();
        // An index equal to size is allowed and appends at the end.
        if (i < 0 || i > this.size) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsMsg(i));
        }
        if (this.size < this.array.length) {
            System.arraycopy(this.array, i, this.array, i + 1, this.size - i);
        } else {
            // A full array grows to one and a half times plus one, e.g. 10 to 16, and the gap for
            // the new element is opened while copying into the new array, so no second shift is
            // needed.
            float[] floatArray = new float[((this.size * 3) / 2) + 1];
            System.arraycopy(this.array, 0, floatArray, 0, i);
            System.arraycopy(this.array, i, floatArray, i + 1, this.size - i);
            this.array = floatArray;
        }
        this.array[i] = t;
        this.size++;
        this.modCount++;
    }

    @Override
    public final void add(int i, Object obj) {
        addFloat(i, ((Float) obj).floatValue());
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureMutable();
        Preconditions2.checkNotNull(collection);
        if (!(collection instanceof FloatArrayList)) {
            return super.addAll(collection);
        }
        FloatArrayList floatArrayList = (FloatArrayList) collection;
        if (floatArrayList.size == 0) {
            return false;
        }
        // Guards the int sum of both sizes against overflow before it becomes the new capacity.
        if (Integer.MAX_VALUE - this.size < floatArrayList.size) {
            throw new OutOfMemoryError();
        }
        int i = this.size + floatArrayList.size;
        // Unlike addFloat, this grows only to the exact combined size.
        if (i > this.array.length) {
            this.array = Arrays.copyOf(this.array, i);
        }
        System.arraycopy(floatArrayList.array, 0, this.array, this.size, floatArrayList.size);
        this.size = i;
        this.modCount++;
        return true;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FloatArrayList)) {
            return super.equals(o);
        }
        FloatArrayList floatArrayList = (FloatArrayList) o;
        if (this.size != floatArrayList.size) {
            return false;
        }
        float[] fArr = floatArrayList.array;
        // Only the first size slots are compared; capacity beyond size is ignored.
        for (int i = 0; i < this.size; i++) {
            if (this.array[i] != fArr[i]) {
                return false;
            }
        }
        return true;
    }

    public final void ensureIndexInRange(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsMsg(i));
        }
    }

    public final String makeOutOfBoundsMsg(int i) {
        return BuilderUtil.buildIntStrIntStrInt(35, "Index:", i, ", Size:", this.size);
    }

    @Override
    public final Object get(int i) {
        ensureIndexInRange(i);
        return Float.valueOf(this.array[i]);
    }

    @Override
    public final MutableList mutableCopyWithCapacity(int capacity) {
        // The copy keeps size elements in an array of exactly capacity slots.
        if (capacity < this.size) {
            throw new IllegalArgumentException();
        }
        return new FloatArrayList(Arrays.copyOf(this.array, capacity), this.size);
    }

    public final int hashCode() {
        int i = 1;
        // Folds each element's floatToIntBits with multiplier 31, starting from 1, the same scheme
        // as List.hashCode.
        for (int i2 = 0; i2 < this.size; i2++) {
            i = (i * 31) + Float.floatToIntBits(this.array[i2]);
        }
        return i;
    }

    @Override
    public final Object remove(int i) {
        ensureMutable();
        ensureIndexInRange(i);
        float f = this.array[i];
        // Removing the last element needs no shift; only size shrinks.
        if (i < this.size - 1) {
            System.arraycopy(this.array, i + 1, this.array, i, this.size - i - 1);
        }
        this.size--;
        this.modCount++;
        return Float.valueOf(f);
    }

    @Override
    public final boolean remove(Object obj) {
        ensureMutable();
        for (int i = 0; i < this.size; i++) {
            // Matches by Float.equals on the boxed element and removes only the first match.
            if (obj.equals(Float.valueOf(this.array[i]))) {
                System.arraycopy(this.array, i + 1, this.array, i, this.size - i - 1);
                this.size--;
                this.modCount++;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureMutable();
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        // Slides the tail from toIndex down to fromIndex; e.g. size 5 and range 1 to 3 moves
        // elements 3 and 4 into slots 1 and 2 and leaves size 3.
        System.arraycopy(this.array, toIndex, this.array, fromIndex, this.size - toIndex);
        this.size -= toIndex - fromIndex;
        this.modCount++;
    }

    @Override
    public final Object set(int i, Object obj) {
        // Unboxes before the mutability check, so a non-Float argument fails with
        // ClassCastException first.
        float floatValue = ((Float) obj).floatValue();
        ensureMutable();
        ensureIndexInRange(i);
        float f = this.array[i];
        this.array[i] = floatValue;
        return Float.valueOf(f);
    }

    @Override
    public final int size() {
        return this.size;
    }
}

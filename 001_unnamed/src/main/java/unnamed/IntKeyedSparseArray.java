/*
 * Keeps parallel arrays of int keys and FieldValue entries, of which only the first size slots are
 * in use. Cloning copies those slots and clones each non-null value, while equality and hashing
 * compare the slots position by position.
 */
package unnamed;

public final class IntKeyedSparseArray implements Cloneable {
    public int[] keys;
    public FieldValue[] values;
    public int size;

    static {
        new FieldValue();
    }

    public IntKeyedSparseArray() {
        this(10);
    }

    public IntKeyedSparseArray(int capacity) {
        // Grow the byte size to the next power of two minus 12, then convert back to an element count.
        capacity <<= 2;

        // For the default 10, the byte size is 40; the candidates 4 and 20 are too small and 52
        // fits, so the arrays get 52 / 4 = 13 slots. A capacity of 0 gives 4 / 4 = 1 slot.
        for(int shift = 4; shift < 32; ++shift) {
            int candidate = (1 << shift) - 12;
            if (capacity <= candidate) {
                capacity = candidate;
                break;
            }
        }

        capacity /= 4;
        this.keys = new int[capacity];
        this.values = new FieldValue[capacity];
        this.size = 0;
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        int count = this.size;
        // The constructor always makes room for at least count slots, so the copy below fits.
        IntKeyedSparseArray copy = new IntKeyedSparseArray(count);
        System.arraycopy(this.keys, 0, copy.keys, 0, count);

        for (int i = 0; i < count; i++) {
            if (this.values[i] != null)
                copy.values[i] = (FieldValue)this.values[i].clone();
        }
        copy.size = count;
        return copy;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this)
            return true;

        if (!(object instanceof IntKeyedSparseArray))
            return false;

        object = (IntKeyedSparseArray)object;
        int count = this.size;
        if (count != ((IntKeyedSparseArray) object).size)
            return false;

        int[] keys = this.keys;
        int[] otherKeys = ((IntKeyedSparseArray) object).keys;
        boolean result = true;

        boolean keysEqual;
        label66: {
            // The match is by position, so two arrays holding the same pairs in a different order
            // are not equal.
            for(int i = 0; i < count; ++i) {
                if (keys[i] != otherKeys[i]) {
                    keysEqual = false;
                    break label66;
                }
            }
            keysEqual = true;
        }

        if (keysEqual) {
            FieldValue[] values = this.values;
            FieldValue[] otherValues = ((IntKeyedSparseArray) object).values;
            count = this.size;

            for(int j = 0; j < count; ++j) {
                if (!values[j].equals(otherValues[j])) {
                    result = false;
                    break;
                }
            }

            return result;
        } else {
            return keysEqual;
        }
    }

    @Override
    public final int hashCode() {
        int i, result = 17;
        for(i = 0; i < this.size; ++i) {
            // With a single entry of key 3 whose value hashes to h, the result is (17*31+3)*31+h =
            // 16430+h.
            result = (result * 31 + this.keys[i]) * 31 + this.values[i].hashCode();
        }
        return result;
    }

}

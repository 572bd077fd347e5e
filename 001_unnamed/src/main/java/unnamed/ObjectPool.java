/*
 * Fixed-capacity stack of reusable objects: release pushes while room remains, and acquire pops
 * the most recently released one or returns null when empty.
 */
package unnamed;

public class ObjectPool<T> {
    public final Object[] elements;
    public int size;

    public ObjectPool(int capacity) {
        if (capacity <= 0)
            throw new IllegalArgumentException("The max pool size must be > 0");

        elements = new Object[capacity];
    }

    @SuppressWarnings("unchecked")
    public T acquire() {
        if (size > 0) {
            final T value = (T) elements[--size];
            // Clears the slot so the pool keeps no reference to a handed-out object.
            elements[size] = null;
            return value;
        } else {
            return null;
        }
    }

    public void releaseAll(T[] array, int count) {
        // Count is clamped to the array length, so 10 for a 4-element array releases 4; elements
        // are ignored once the pool is full.
        if (count > array.length) count = array.length;
        for (int i = 0; i < count; i++) {
            release(array[i]);
        }
    }

    /**
     * @return true if the element was added to the pool, false otherwise
     */
    public boolean release(T element) {
        if (size < elements.length) {
            elements[size++] = element;
            return true;
        } else {
            return false;
        }
    }
}

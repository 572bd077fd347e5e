/*
 * Holds a growable backing array with a starting capacity of 16, plus an element count and a
 * modification counter, both starting at zero.
 */
package unnamed;

public class ObjectArrayList<T> {
    public Object[] elements;
    public int size;
    public int modCount;

    public ObjectArrayList() {
        super();
        elements = new Object[16];
    }
}

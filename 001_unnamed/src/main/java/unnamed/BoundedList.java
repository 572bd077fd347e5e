/*
 * An ArrayList of ListItem that also carries a size ceiling; hasRoom reports whether the current
 * size is still below that ceiling.
 */
package unnamed;

import java.util.ArrayList;

public class BoundedList extends ArrayList<ListItem> {
    public final int maxSize;

    public BoundedList(int initialCapacity, int maxSize) {
        super(initialCapacity);
        this.maxSize = maxSize;
    }

    public boolean hasRoom() {
        return this.size() < this.maxSize;
    }
}

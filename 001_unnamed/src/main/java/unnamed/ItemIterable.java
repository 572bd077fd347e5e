/*
 * Minimal interface for a type that hands out an Iterator over its items.
 */
package unnamed;

import java.util.Iterator;

public interface ItemIterable<T> {
    Iterator<T> iterator();
}

/*
 * A string list that also exposes raw elements, a read-only view and items.
 */
package unnamed;

import java.util.List;

public interface LazyStringList extends List<String>
{
    Object elementAt(int position);

    LazyStringList asReadOnly();

    List<?> getItems();
}

package unnamed;

import java.util.List;

public interface ItemList2 extends List<String>
{
    Object elementAt(int position);

    /**
     * Returns a read-only view of this list.
     */
    ItemList2 asReadOnly();

    List<?> getItems();
}

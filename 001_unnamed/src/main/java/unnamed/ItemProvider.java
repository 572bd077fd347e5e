package unnamed;

import java.util.List;

/** Interface representing a ListItem data source */
public interface ItemProvider<Item extends ListItem> extends ItemListSource {
    /** Check if @item is managed by this provider */
    boolean containsItem(ListItem item);

    /** Get list of items associated with @item */
    List<ListItem> getChildren(Item item);

    /** Remove @item from this provider */
    void removeItem(Item item);
}

/*
 * Abstract list item that supplies its items and holds a presenter field.
 */
package unnamed;

import java.util.List;

public abstract class ItemListController extends ListItem {

    public SectionItemViewHolder presenter;

    public abstract List<ItemVisibility> getItems();
}

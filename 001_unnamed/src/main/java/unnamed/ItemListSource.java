package unnamed;

import java.util.List;

/**
 * A feed's item list that can be read, grown from data objects, and watched for changes.
 */
public interface ItemListSource extends ObservableFeedItemList {
    int size();

    List<ListItem> getItems();

    void addListener(ObservableFeedItemList.ItemListener listener);

    void removeListener(ObservableFeedItemList.ItemListener listener);

    /** Makes items of the data objects and appends them; false when none was added. */
    boolean addItems(List data);

    /** Makes items of the data objects and puts them at the top; false when none was added. */
    boolean addItemsToEnd(List data);
}

package unnamed;

import java.util.List;

/**
 * A part of the news feed that holds list items.
 */
public interface FeedComponent {
    List<ListItem> getItems();

    int getItemCount();

    void addItemListener(ObservableFeedItemList.ItemListener listener);

    void removeItemListener(ObservableFeedItemList.ItemListener listener);
}

package unnamed;

import java.util.List;

/**
 * The items of a feed as the ads controller receives them and hands them back with ads inserted.
 */
public interface FeedItemList {
    List<ListItem> getItems();
}

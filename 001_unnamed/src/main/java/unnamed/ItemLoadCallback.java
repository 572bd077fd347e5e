package unnamed;

import java.util.List;

/**
 * Loads the page behind a "more" item of a social feed page: the item is replaced by the items
 * that came. On failure the item stays, still marked as requested.
 */
public class ItemLoadCallback implements ActionItemList.ResultCallback {
    public final SocialFeedPage page;
    public final FlaggedValue item;
    public final ActionItemList.ResultCallback next;

    public ItemLoadCallback(SocialFeedPage page, FlaggedValue item, ActionItemList.ResultCallback next) {
        this.page = page;
        this.item = item;
        this.next = next;
    }

    @Override
    public void onItems(List<FlaggedValue<?>> items) {
        ActionItemList model = page.getFeedModel();
        int index = model.indexOf(item);
        if (index >= 0) {
            model.setAllAt(index, items);
        }
        if (next != null) {
            next.onItems(items);
        }
    }

    @Override
    public void onResult(int errorCode, String errorMessage) {
        if (next != null) {
            next.onResult(errorCode, errorMessage);
        }
    }
}

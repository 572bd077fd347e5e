/*
 * Replaces a placeholder entry in a clip detail list with the outcome of a feed request. On error
 * the placeholder is removed. On success the posts become list items, and the first item model
 * among them is stored on the outer fragment as nextItem. A footer entry is added when more pages
 * exist, and the whole batch is swapped in where the placeholder now sits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BatchResultListener implements FeedRequester.ResultCallback {
    public final ClipDetailFragment.ClipDetailDataSource list;
    public final FlaggedValue item;

    public BatchResultListener(ClipDetailFragment.ClipDetailDataSource list, FlaggedValue item) {
        super();
        this.list = list;
        this.item = item;
    }

    @Override
    public void onError(ApiError error) {
        this.list.remove(this.item);
    }

    @Override
    public void onSuccess(Object response) {
        ListResult result = (ListResult) response;
        // An empty page returns here and leaves the placeholder in the list.
        if (result.items.isEmpty()) {
            return;
        }

        List entries = new ArrayList<>();
        for (Object element : result.items) {
            if (element instanceof Post) {
                FlaggedValue<Post> entry = this.list.createItem((Post) element);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }

        for (FlaggedValue entry : (List<FlaggedValue>) entries) {
            if (entry instanceof ItemModel) {
                this.list.outer().nextItem = (ItemModel) entry;
                break;
            }
        }

        if (result.footer.hasMore) {
            entries.add(new FlaggedValue(3, UUID.randomUUID().toString(), result.footer));
        }

        // The index is looked up only now, because the placeholder may have moved or gone while
        // the request ran. When it is gone the batch is dropped, although nextItem has already
        // been set.
        int index = this.list.indexOf(this.item);
        if (index == -1) {
            return;
        }

        this.list.setAt(index, new CallbackBatch(12296, UUID.randomUUID().toString(), entries));
    }
}

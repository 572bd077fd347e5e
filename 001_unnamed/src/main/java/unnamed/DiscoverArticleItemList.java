/*
 * Keeps the ordered article rows of a discover feed and reports each insertion and removal to
 * listeners through notifier. Feed objects from prepend or append are wrapped as NewsArticleItem
 * rows and spliced in by insertItems. After requestReset, the next batch is first compared with
 * the current rows so that a matching leading run is kept instead of rebuilt.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DiscoverArticleItemList implements ItemSource {
    public final DiscoverFeed context;
    public final ArticleOpenListener listener;

    public DiscoverArticleItemList(DiscoverFeed context, ArticleOpenListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final ListUpdateBus notifier = new ListUpdateBus();

    @Override
    public void addListener(ObservableFeedItemList.ItemListener listener) {
        notifier.listeners.add(listener);
    }

    @Override
    public void removeListener(ObservableFeedItemList.ItemListener listener) {
        notifier.listeners.remove(listener);
    }

    public final List<ListItem> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public List<ListItem> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onLayoutChanged(boolean virtual) {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onScrollChanged(boolean searchInProgress) {

    }

    /**
     * Set by requestReset and cleared by the next insertItems call, which then trims and replaces
     * instead of simply adding.
     */
    public boolean reloadPending;

    @Override
    public void requestReset() {
        reloadPending = true;
    }

    @Override
    public boolean prepend(List<Object> items) {
        return insertItems(items, 0);
    }

    @Override
    public boolean append(List<Object> items) {
        return insertItems(items, this.items.size());
    }


    /**
     * Keeps the leading run of old rows that equal the new ones, removes the other old rows, drops
     * that run from newItems, and returns the index where the rest go. Example: old [A,B,C] and
     * new [A,B,D] return 2, remove C and leave [D] to insert at 2. If the old row at that point is
     * visible or before the window, the result is 0 and every old row is replaced.
     */
    public final int trimDuplicates(List<ListItem> newItems) {
        int start = 0;
        int oldItemCount = this.items.size();

        if (oldItemCount > 0) {

            int length = Math.min(oldItemCount, newItems.size());

            while (start < length && this.items.get(start).equals(newItems.get(start))) {
                start++;
            }

            boolean isLoading = false;
            if (start < this.items.size()) {
                isLoading = this.items.get(start).childAdapter.isItemVisible();
                isLoading = isLoading || this.items.get(start).childAdapter.getVisibility() == ItemVisibilityTracker.Visibility.BEFORE_WINDOW;
            }

            if (isLoading) {
                start = 0;
            }

            if (start < oldItemCount) {
                this.items.subList(start, oldItemCount).clear();
                notifier.dispatchRemoved(start, oldItemCount - start);
            }

            if (start > 0) {
                newItems.subList(0, start).clear();
            }
        }
        return start;
    }

    public final boolean insertItems(List<Object> newElements, int index) {
        List<ListItem> newItems = wrapItems(newElements);

        if (reloadPending) {
            reloadPending = false;
            index = trimDuplicates(newItems);
        }

        // An empty batch returns false and sends no insertion event, though a pending reset may
        // already have removed rows.
        if (newItems.isEmpty()) {
            return false;
        }

        items.addAll(index, newItems);
        notifier.dispatchInserted(index, new ArrayList<>(newItems));

        return true;
    }


    public List<ListItem> wrapItems(List<Object> data) {
        List<ListItem> arrayList = new ArrayList<>();
        // The unchecked cast means every element of data must be a FeedItem, or the loop throws
        // ClassCastException.
        for (FeedItem item : (List<FeedItem>) (List) data) {
            arrayList.add(new NewsArticleItem(context, item, this.listener));
        }
        return arrayList;
    }
}

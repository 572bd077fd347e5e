package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Keeps view controllers mixed in among list items at the positions PageState gives, and maps
 * source list changes to positions in this list.
 */
public class PlaceholderListManager<T> implements ItemList3.ItemListener {
    public final Callback callback;
    public final ItemFactory<T> itemFactory;
    public final List<ListItem> items;
    public final ListUpdateBus observer;
    public PageState<T> pageState;

    public interface Callback {
        void onChanged();

        void onRemoved(int count);
    }

    public interface ItemFactory<T> {
        ViewController createItem(List<T> list);

        void releaseItem(ViewController viewController);

        void releaseItems(List<ViewController> list);
    }

    public PlaceholderListManager(List<ListItem> list, ListUpdateBus observer, Callback callback, ItemFactory<T> itemFactory, PageState<T> pageState) {
        this.callback = callback;
        this.itemFactory = itemFactory;
        this.items = list;
        this.observer = observer;
        this.pageState = pageState;
        if (this.items.size() > 0) {
            insertPlaceholders(0);
        }
    }

    public final int countRealItems(List<ListItem> list) {
        int i = 0;
        for (int i2 = 0; i2 < list.size(); i2++) {
            if (!isPlaceholder((ListItem) list.get(i2)) && !(list.get(i2) instanceof ViewController)) {
                i++;
            }
        }
        return i;
    }

    public final boolean hasItemAt(int i) {
        // One position past the end is valid only while more pages can still load.
        return i < this.items.size() || (i == this.items.size() && this.pageState != null && this.pageState.hasMore);
    }

    public final boolean isPlaceholder(ListItem listItem) {
        return listItem instanceof FeedListItem && ((FeedListItem) listItem).sponsored;
    }

    // Maps a position of the source list to this list, counting the inserted view controllers
    public final int toAbsoluteIndex(int i, List<ListItem> list) {
        int i2 = 0;
        for (int i3 = 0; i3 < list.size() && i3 < i + i2; i3++) {
            if (list.get(i3) instanceof ViewController) {
                i2++;
            }
        }
        return i + i2;
    }

    public final void removePlaceholdersFrom(int i) {
        // Indexes are removed from last to first so the ones still on the stack stay valid.
        Stack stack = new Stack();
        for (int i3 = i; i3 < this.items.size(); i3++) {
            if (this.items.get(i3) instanceof ViewController) {
                stack.push(Integer.valueOf(i3));
            }
        }
        if (stack.size() != 0) {
            while (!stack.isEmpty()) {
                int intValue = ((Integer) stack.pop()).intValue();
                ViewController viewController = (ViewController) this.items.get(intValue);
                this.itemFactory.releaseItem(viewController);
                this.items.remove(viewController);
                this.callback.onRemoved(1);
                this.observer.dispatchRemoved(intValue, 1);
            }
        }
    }

    @Override
    public void onItemsChanged(int i, List<ListItem> list) {
        int replaced = 0;
        int skipped = 0;
        int start;
        // Skips source positions and the controllers before them, then any controllers at the
        // start position.
        for (start = 0; start < i + skipped; start++) {
            if (this.items.get(start) instanceof ViewController) {
                skipped++;
            }
        }
        while (start < this.items.size() && this.items.get(start) instanceof ViewController) {
            start++;
        }
        int end = start;
        // Controllers inside the range are kept; only real items are overwritten.
        while (replaced < list.size()) {
            if (!(this.items.get(end) instanceof ViewController)) {
                this.items.set(end, list.get(replaced));
                replaced++;
            }
            end++;
        }
        this.observer.dispatchChanged(start, this.items.subList(start, end));
    }

    @Override
    public void onItemsInserted(int i, List<ListItem> list) {
        boolean allPlaceholders;
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                allPlaceholders = true;
                break;
            } else if (!isPlaceholder((ListItem) it.next())) {
                allPlaceholders = false;
                break;
            }
        }
        int absoluteIndex = toAbsoluteIndex(i, this.items);
        // Inserted placeholders do not shift placements; real items make all controllers after
        // them move.
        if (allPlaceholders) {
            this.items.addAll(absoluteIndex, list);
            this.observer.dispatchInserted(absoluteIndex, list);
            return;
        }
        removePlaceholdersFrom(absoluteIndex);
        this.items.addAll(absoluteIndex, list);
        this.observer.dispatchInserted(absoluteIndex, list);
        insertPlaceholders(absoluteIndex);
    }

    @Override
    public void onItemsRemoved(int i, int i2) {
        int absoluteIndex = toAbsoluteIndex(i, this.items);
        List<ViewController> arrayList = new ArrayList<>();
        int i3 = 0;
        // Removed controllers do not count toward i2, so the loop goes on until i2 source items
        // are gone.
        while (i3 < arrayList.size() + i2) {
            ListItem listItem = (ListItem) this.items.get(absoluteIndex);
            this.items.remove(absoluteIndex);
            if (listItem instanceof ViewController) {
                arrayList.add((ViewController) listItem);
            }
            i3++;
        }
        // A list left with only view controllers is cleared completely
        if (this.items.size() <= 2) {
            Iterator it = this.items.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (!((ListItem) it.next() instanceof ViewController)) {
                        arrayList.addAll(Collections.emptyList());
                        break;
                    }
                } else {
                    List arrayList2 = new ArrayList(this.items.size());
                    while (!this.items.isEmpty()) {
                        arrayList2.add((ViewController) this.items.remove(0));
                    }
                    arrayList.addAll(arrayList2);
                    break;
                }
            }
        }
        this.callback.onRemoved(arrayList.size());
        this.itemFactory.releaseItems(arrayList);
        // The removed count includes i2 source items plus all controllers taken out.
        this.observer.dispatchRemoved(absoluteIndex, i2 + arrayList.size());
    }

    public void setPageState(PageState<T> pageState) {
        PageState<T> previous = this.pageState;
        this.pageState = pageState;
        // Any change of page state rebuilds all placements.
        if (!this.pageState.equals(previous)) {
            removePlaceholdersFrom(0);
            insertPlaceholders(0);
        }
    }

    /**
     * Placement positions count real items only; offset turns them into list indexes by adding
     * controllers and placeholders.
     */
    public final void insertPlaceholders(int i) {
        int realBefore = countRealItems(this.items.subList(0, i));
        int realTotal = countRealItems(this.items.subList(i, this.items.size())) + realBefore;
        List<PageState.Placement<T>> placements = this.pageState.placementsBetween(realBefore, realTotal);
        int offset = i - realBefore;
        for (PageState.Placement<T> placement : placements) {
            ViewController createItem = this.itemFactory.createItem(placement.items);
            if (createItem != null) {
                int position = placement.position + offset;
                // Each placeholder before the target position moves the target one step further.
                for (; i <= position && i < this.items.size(); i++) {
                    if (isPlaceholder((ListItem) this.items.get(i))) {
                        offset++;
                        position++;
                    }
                }
                // Controllers beyond the end are skipped unless more pages will load.
                if (hasItemAt(position)) {
                    this.items.add(position, createItem);
                    offset++;
                    i++;
                    this.callback.onChanged();
                    this.observer.dispatchInserted(position, Collections.<ListItem>singletonList(createItem));
                }
            }
        }
    }
}

/*
 * Keeps a shared item list in step with a source feed list while inserting ViewController items
 * where the PageState places them. Source positions from the ItemListener callbacks are mapped to
 * this list by counting the controllers in front of them. Each change is applied to the list in
 * place and reported to the ListUpdateBus, and controllers taken out are handed back to the
 * ItemFactory. Placements are counted in real items, meaning items that are neither controllers
 * nor sponsored FeedListItems, the sponsored ones being what isPlaceholder detects.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class PlaceholderListManager<T> implements ObservableFeedItemList.ItemListener {
    public final Callback callback;
    public final ItemFactory<T> itemFactory;
    /**
     * The list passed in is modified directly; it holds the source items with controllers mixed
     * in.
     */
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
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            // Sponsored items and controllers are skipped, so only the items that placements are
            // counted against add up.
            if (!isPlaceholder(list.get(i)) && !(list.get(i) instanceof ViewController)) {
                count++;
            }
        }
        return count;
    }

    public final boolean hasItemAt(int position) {
        // The slot just past the end is allowed only while the page state says more items will
        // follow.
        return position < this.items.size() || (position == this.items.size() && this.pageState != null && this.pageState.hasMore);
    }

    public final boolean isPlaceholder(ListItem listItem) {
        return listItem instanceof FeedListItem && ((FeedListItem) listItem).sponsored;
    }

    // Maps a position of the source list to this list, counting the inserted view controllers
    public final int toAbsoluteIndex(int index, List<ListItem> list) {
        int controllerCount = 0;
        // The bound grows with each controller found, so controllers in the prefix are stepped
        // over; e.g. with items A, C1, B, C2, D, where C1 and C2 are controllers, source index 2
        // maps to 4, which is D.
        for (int i = 0; i < list.size() && i < index + controllerCount; i++) {
            if (list.get(i) instanceof ViewController) {
                controllerCount++;
            }
        }
        return index + controllerCount;
    }

    public final void removePlaceholdersFrom(int start) {
        Stack stack = new Stack();
        // Indices are collected first and removed from the highest down, so each pending index
        // still points at its controller.
        for (int i = start; i < this.items.size(); i++) {
            if (this.items.get(i) instanceof ViewController) {
                stack.push(Integer.valueOf(i));
            }
        }
        if (stack.size() != 0) {
            while (!stack.isEmpty()) {
                int index = ((Integer) stack.pop()).intValue();
                ViewController viewController = (ViewController) this.items.get(index);
                this.itemFactory.releaseItem(viewController);
                this.items.remove(viewController);
                this.callback.onRemoved(1);
                this.observer.dispatchRemoved(index, 1);
            }
        }
    }

    @Override
    public void onItemsChanged(int position, List<ListItem> list) {
        int replaced = 0;
        int skipped = 0;
        int start;
        // Walks over position source items, counting the controllers met on the way, then steps
        // past any controllers right at the target; e.g. items A, C1, B with position 1 stop at 2,
        // which is B.
        for (start = 0; start < position + skipped; start++) {
            if (this.items.get(start) instanceof ViewController) {
                skipped++;
            }
        }
        while (start < this.items.size() && this.items.get(start) instanceof ViewController) {
            start++;
        }
        int end = start;
        // Writes the new items into successive non-controller slots and leaves the controllers
        // between them untouched; the list must hold that many source items from start on.
        while (replaced < list.size()) {
            if (!(this.items.get(end) instanceof ViewController)) {
                this.items.set(end, list.get(replaced));
                replaced++;
            }
            end++;
        }
        // The reported range runs from the first to the last replaced item, including the
        // controllers in between.
        this.observer.dispatchChanged(start, this.items.subList(start, end));
    }

    @Override
    public void onItemsInserted(int position, List<ListItem> list) {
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
        int absoluteIndex = toAbsoluteIndex(position, this.items);
        // Sponsored items do not change real-item counts, so the controllers can stay where they
        // are.
        if (allPlaceholders) {
            this.items.addAll(absoluteIndex, list);
            this.observer.dispatchInserted(absoluteIndex, list);
            return;
        }
        // New real items shift where placements fall, so controllers from the insertion point on
        // are removed and placed again after the items go in.
        removePlaceholdersFrom(absoluteIndex);
        this.items.addAll(absoluteIndex, list);
        this.observer.dispatchInserted(absoluteIndex, list);
        insertPlaceholders(absoluteIndex);
    }

    @Override
    public void onItemsRemoved(int position, int count) {
        int absoluteIndex = toAbsoluteIndex(position, this.items);
        List<ViewController> removedControllers = new ArrayList<>();
        int removedCount = 0;
        // Removed controllers do not count toward count, so the loop goes on until count source
        // items are gone.
        while (removedCount < removedControllers.size() + count) {
            // Removing at the same index each time pulls the next item into it; e.g. with A, C1,
            // B, C2, D, removing source position 1 with count 2 takes B, C2 and D and leaves A and
            // C1.
            ListItem listItem = this.items.get(absoluteIndex);
            this.items.remove(absoluteIndex);
            if (listItem instanceof ViewController) {
                removedControllers.add((ViewController) listItem);
            }
            removedCount++;
        }
        // A list left with only view controllers is cleared completely
        if (this.items.size() <= 2) {
            Iterator it = this.items.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (!((ListItem) it.next() instanceof ViewController)) {
                        removedControllers.addAll(Collections.emptyList());
                        break;
                    }
                } else {
                    List remainingControllers = new ArrayList(this.items.size());
                    while (!this.items.isEmpty()) {
                        remainingControllers.add((ViewController) this.items.remove(0));
                    }
                    removedControllers.addAll(remainingControllers);
                    break;
                }
            }
        }
        // The callback gets the number of controllers removed, including any cleared from a list
        // left with only controllers.
        this.callback.onRemoved(removedControllers.size());
        this.itemFactory.releaseItems(removedControllers);
        // The removed count includes count source items plus all controllers taken out.
        this.observer.dispatchRemoved(absoluteIndex, count + removedControllers.size());
    }

    public void setPageState(PageState<T> pageState) {
        PageState<T> previous = this.pageState;
        this.pageState = pageState;
        // equals decides, so an equal new state keeps the current controllers; the new state must
        // not be null.
        if (!this.pageState.equals(previous)) {
            removePlaceholdersFrom(0);
            insertPlaceholders(0);
        }
    }

    public final void insertPlaceholders(int index) {
        // Counts the real items before index and in total, and asks for the placements between
        // those counts.
        int realBefore = countRealItems(this.items.subList(0, index));
        int realTotal = countRealItems(this.items.subList(index, this.items.size())) + realBefore;
        List<PageState.Placement<T>> placements = this.pageState.placementsBetween(realBefore, realTotal);
        // offset is the number of non-real items before index, which turns a real-item position
        // into a list position.
        int offset = index - realBefore;
        for (PageState.Placement<T> placement : placements) {
            ViewController controller = this.itemFactory.createItem(placement.items);
            if (controller != null) {
                int position = placement.position + offset;
                // Each sponsored item up to the target pushes the target one further; controllers
                // inserted by this method are counted through offset instead.
                for (; index <= position && index < this.items.size(); index++) {
                    if (isPlaceholder(this.items.get(index))) {
                        offset++;
                        position++;
                    }
                }
                // A placement past the end is dropped unless more items are coming; e.g. for A, B,
                // S, C with S sponsored, a placement at real position 3 moves to 4 and is added
                // only if hasMore.
                if (hasItemAt(position)) {
                    this.items.add(position, controller);
                    offset++;
                    index++;
                    this.callback.onChanged();
                    this.observer.dispatchInserted(position, Collections.<ListItem>singletonList(controller));
                }
            }
        }
    }
}

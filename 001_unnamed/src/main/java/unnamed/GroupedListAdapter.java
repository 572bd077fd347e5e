/*
 * Wraps a NewsFeedView and splices extra items (ItemEntry) into its list at stored positions,
 * keeping the combined result in items and republishing changes through observable.
 * WrapperDataObserver turns each wrapped insert, change or remove into combined indexes: it pulls
 * out visible entries lying after the change point, applies the change, then reinserts them.
 * positionOf derives an entry's combined index from its stored position plus the visible entries
 * sorted before it, so entries must stay sorted. setExpanded shows or hides an entry by id, and
 * the header and footer factories chain the wrapped view's factories with extra ones.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupedListAdapter implements NewsFeedView {

    /**
     * One spliced item. position is counted in wrapped-list units, and compareTo orders entries by
     * it.
     */
    public static class ItemEntry implements Comparable {

        /**
         * Shared by all entries, so ids start at 1 and rise in creation order.
         */
        public static int idCounter;

        public final ListItem item;

        public final int id;

        public final int position;

        /**
         * True while item is present in items; expanded is the requested state, and visible can
         * lag it when insertItem defers.
         */
        public boolean visible = false;

        public boolean expanded = false;

        public ItemEntry(ListItem item, int position) {
            this.item = item;
            this.position = position;
            id = ++idCounter;
        }

        @Override
        public int compareTo(Object o) {
            // Collections.sort is stable, so entries with equal positions keep the order in which
            // they were added.
            return position - ((ItemEntry) o).position;
        }
    }

    public class WrapperDataObserver implements ObservableFeedItemList.ItemListener {

        WrapperDataObserver() {
        }

        @Override
        public void onItemsInserted(int i, List<ListItem> list) {

            // find which of managed items are after current insertion point
            List<ItemEntry> affected = new ArrayList<>();
            // offset counts visible entries at or before i, which shifts wrapped index i to its
            // combined index.
            int offset = 0;
            for (ItemEntry entry : entries) {
                if (entry.visible) {
                    // Entries strictly after i are pulled out so the new block lands at one index;
                    // an entry at exactly i stays in front of it.
                    if (entry.position > i) {
                        removeItem(entry);
                        affected.add(entry);
                    } else {
                        ++offset;
                    }
                }
            }
            i += offset;

            // insert item and add all hidden items back
            items.addAll(i, list);
            observable.dispatchInserted(i, list);
            // affected is in sorted order, so each positionOf call sees the earlier entries
            // already visible again.
            for (ItemEntry entry : affected) {
                insertItem(entry);
            }

            // add all items that were expanded (only if we missed them)
            for (ItemEntry entry : entries) {
                // Retries expanded entries that insertItem skipped earlier because their index lay
                // past the end of the list.
                if (entry.expanded && !entry.visible) {
                    insertItem(entry);
                }
            }
        }

        @Override
        public void onItemsChanged(int i, List<ListItem> list) {

            // Counts visible entries up to the first one beyond i; entry is left on that one, or
            // on the last entry when none lies beyond i.
            Iterator<ItemEntry> iterator = entries.iterator();
            ItemEntry entry = null;
            int offset = 0;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (entry.position > i) {
                    break;
                } else if (entry.visible) {
                    ++offset;
                }
            }
            i += offset;

            int old = i;
            // nu walks the replacement list while old walks items. Example: i = 2 with three items
            // and a visible entry at 3 writes 2, 4 and 5, and dispatches the range 2 to 6.
            for (int nu = i; nu < i + list.size(); ) {

                // skip managed items
                if (entry != null && entry.visible && old == positionOf(entry)) {
                    ++old;
                    if (iterator.hasNext()) {
                        entry = iterator.next();
                    } else {
                        entry = null;
                    }
                }
                items.set(old, list.get(nu - i));
                ++nu;
                ++old;
            }
            // The sublist is a live view of items and includes any entries that were skipped.
            observable.dispatchChanged(i, items.subList(i, old));
        }

        @Override
        public void onItemsRemoved(int i, int count) {

            // find which of managed items are after current removal range
            List<ItemEntry> affected = new ArrayList<>();
            // Same split as in onItemsInserted: entries after i are pulled out and the others
            // shift the start.
            int offset = 0;
            for (ItemEntry entry : entries) {
                if (entry.visible) {
                    if (entry.position > i) {
                        removeItem(entry);
                        affected.add(entry);
                    } else {
                        ++offset;
                    }
                }
            }
            // Example: two visible entries at or before i = 4 give start = 6.
            int start = i + offset;

            // remove the items and add all items that were affected back to list
            items.subList(start, start + count).clear();
            observable.dispatchRangeChanged(start, count);
            for (ItemEntry entry : affected) {
                insertItem(entry);
            }

            // add all items that were expanded (only if we missed them)
            for (ItemEntry entry : entries) {
                if (entry.expanded && !entry.visible) {
                    insertItem(entry);
                }
            }
        }
    }

    public final NewsFeedView wrapped;

    public final CompositeViewHolderFactory header;

    public final CompositeViewHolderFactory footer;

    /**
     * Kept sorted by position; positionOf and the observer loops depend on that order.
     */
    public final List<ItemEntry> entries = new ArrayList<>();

    /**
     * Wrapped items with the visible entry items spliced in; getItems and listeners see this list.
     */
    public final List<ListItem> items = new ArrayList<>();

    public final ListUpdateBus observable = new ListUpdateBus();

    public GroupedListAdapter(NewsFeedView wrapped, ViewHolderFactory header, ViewHolderFactory footer) {
        this.wrapped = wrapped;
        if (header == null) {
            this.header = null;
        } else {
            // Chains the wrapped view's left factory with the extra header factory, in that order.
            this.header = new CompositeViewHolderFactory();
            this.header.factories.add(wrapped.getLeftAdapter());
            this.header.factories.add(header);
        }
        if (footer == null) {
            this.footer = null;
        } else {
            this.footer = new CompositeViewHolderFactory();
            this.footer.factories.add(wrapped.getRightAdapter());
            this.footer.factories.add(footer);
        }
        if (wrapped.getItemCount() > 0) {
            // No entries exist yet, so this is a plain copy of the wrapped list.
            items.addAll(wrapped.getItems());
        }
        wrapped.addItemListener(new WrapperDataObserver());
    }

    /**
     * Registers the entry hidden; pass the returned id to setExpanded to show it.
     */
    public int addItem(ListItem item, int position) {
        ItemEntry entry = new ItemEntry(item, position);
        entries.add(entry);
        Collections.sort(entries);
        return entry.id;
    }

    /**
     * Example: visible entries at 1 and 3 and a target at 5 give 7. A target that is not in
     * entries falls back to its bare position.
     */
    public final int positionOf(ItemEntry target) {
        int offset = 0;
        for (ItemEntry entry : entries) {
            if (entry == target) {
                return offset + entry.position;
            } else if (entry.visible) {
                ++offset;
            }
        }
        return target.position;
    }

    /**
     * index is matched against entry ids. An unknown id, or the state the entry already has,
     * changes nothing.
     */
    public void setExpanded(int index, boolean doExpand) {
        for (ItemEntry entry : entries) {
            if (entry.id == index) {
                if (entry.expanded != doExpand) {
                    entry.expanded = doExpand;
                    if (doExpand) {
                        insertItem(entry);
                    } else {
                        removeItem(entry);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * Hidden entries are ignored; otherwise the entry's slot is removed and reported.
     */
    public final void removeItem(ItemEntry entry) {
        if (!entry.visible) {
            return;
        }
        int position = positionOf(entry);
        entry.visible = false;
        items.remove(position);
        observable.dispatchRangeChanged(position, 1);
    }

    /**
     * Visible entries and indexes past the end are skipped, and visible stays false so a later
     * observer callback can retry.
     */
    public final void insertItem(ItemEntry entry) {
        int position = positionOf(entry);
        if (entry.visible) {
            return;
        } else if (items.size() < position) {
            // position lies past the end of the list
            return;
        }
        entry.visible = true;
        items.add(position, entry.item);
        observable.dispatchInserted(position, Collections.singletonList(entry.item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public List<ListItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener observer) {
        observable.listeners.remove(observer);
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener observer) {
        observable.listeners.add(observer);
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        // There is no header unless one was given to the constructor.
        if (header == null) {
            throw new UnsupportedOperationException();
        }
        return header;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        if (footer == null) {
            throw new UnsupportedOperationException();
        }
        return footer;
    }

    @Override
    public TabsPresenter getController() {
        return wrapped.getController();
    }

    @Override
    public LoadState getLoadState() {
        return wrapped.getLoadState();
    }

    @Override
    public void addListener(LoadStateListener listener) {
        wrapped.addListener(listener);
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        wrapped.removeListener(listener);
    }
}

/*
 * A list adapter over the children of the source node that keeps them in sync with bookmark model
 * events. items is loaded lazily by getItems through loadItems, optionally sorted, and dropped by
 * reset, which stashes the old rows in savedItems so their highlight flags carry over to the next
 * load. Removal events animate rows out through BookmarkMover, or hand selected rows straight to
 * the current RemovalListener, which deletes them from items. Additions rebuild the list, try to
 * keep the first visible row in place, then give the added entry a collapse animation.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.opera.android.bookmarks.BookmarksListView;
import com.opera.android.bookmarks.SimpleBookmark;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BookmarksAdapterBase extends BaseAdapter
        implements BookmarkStore.BookmarkModelListener, UndoCallback<BookmarkEntry> {
    public final Context context;
    /**
     * Node whose children are listed; a null source yields an empty list.
     */
    public ExpandableNode source;
    /**
     * Current rows, or null until getItems rebuilds them; reset sets it back to null.
     */
    public List<BookmarkEntry> items;
    /**
     * Rows stashed by reset so the next getItems can copy highlighted flags onto equal entries;
     * cleared after that one use.
     */
    public List<BookmarkEntry> savedItems;
    /**
     * Cached answer to whether a bookmark bar folder sits in the first two rows; null means not
     * yet computed, and reset clears it.
     */
    public Boolean headerCache;
    /**
     * Deletes rows when their removal finishes; a new one is made on each load and cleared on
     * reset, so callbacks meant for an earlier list are ignored.
     */
    public BookmarkMover.OnAnimationsFinished removalListener;
    public boolean pendingSelect;
    /**
     * When set, rows are sorted with it after each load and on resort; when null, resort reloads
     * the natural order instead.
     */
    public Comparator<BookmarkEntry> sortComparator;

    // Higher-ranked kinds come first, entries of equal rank are ordered by title.
    public final Comparator<BookmarkEntry> kindComparator = new Comparator<BookmarkEntry>() {
        // Ordinal 1 ranks 5, 2 ranks 4, 3 ranks 3, 5 ranks 1, ordinals 0 and 4 rank 2 for folders
        // and 0 otherwise, anything else -1; so a folder of ordinal 0 (rank 2) sorts before an
        // entry of ordinal 5 (rank 1).
        public final int rank(BookmarkEntry entry) {
            switch (entry.kind.ordinal()) {
                case 0:
                case 4:
                    return entry.isFolder() ? 2 : 0;
                case 1:
                    return 5;
                case 2:
                    return 4;
                case 3:
                    return 3;
                case 5:
                    return 1;
                default:
                    return -1;
            }
        }

        @Override
        public int compare(BookmarkEntry lhs, BookmarkEntry rhs) {
            if (lhs == rhs) return 0;
            int lhsRank = rank(lhs);
            int rhsRank = rank(rhs);
            if (lhsRank > rhsRank) return -1;
            if (rhsRank > lhsRank) return 1;
            // Equal ranks fall back to a locale-aware Collator comparison of the titles resolved
            // through the context's resources.
            return Collator.getInstance()
                    .compare(lhs.getTitle(context.getResources()), rhs.getTitle(context.getResources()));
        }
    };

    public BookmarksAdapterBase(Context context) {
        this.context = context;
    }

    /**
     * Two nulls count as equal; otherwise the result is lhs.equals(rhs).
     */
    public static boolean equalsNullSafe(Object lhs, Object rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    @Override
    public int getCount() {
        // Every position query goes through getItems, so the first one after a reset reloads the
        // list.
        return getItems().size();
    }

    public BookmarkEntry getItemAt(int pos) {
        return getItems().get(pos);
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever its row shifts.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows use view type 1 and all other rows type 0, matching the two types declared
        // below.
        return getItems().get(position).kind == BookmarkEntry.BookmarkKind.HEADER ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void onDataLoaded() {
    }

    public List<BookmarkEntry> loadItems(ExpandableNode source) {
        // A null source gives an empty list instead of a read from a node.
        return source == null ? Collections.<BookmarkEntry>emptyList() : BookmarkUtils.wrapAll(source.getChildren());
    }

    /**
     * True when the listed source equals either root; with a null source a null argument also
     * matches, since two nulls count as equal.
     */
    public final boolean matchesRoot(ExpandableNode oldRoot, ExpandableNode newRoot) {
        return equalsNullSafe(source, oldRoot) || equalsNullSafe(source, newRoot);
    }

    /**
     * Reloads the list only for events touching the listed source, and reports whether it did.
     */
    public final boolean resetIfMatches(ExpandableNode oldRoot, ExpandableNode newRoot) {
        if (!matchesRoot(oldRoot, newRoot)) return false;
        reset();
        return true;
    }

    @Override
    public void onChildrenReordered(ExpandableNode node) {
        resetIfMatches(node, null);
    }

    @Override
    public void onBookmarkChanged(Bookmark node, ExpandableNode root) {
        if (!equalsNullSafe(source, root)) return;
        // With no loaded list there is nothing to patch; the next load in getItems picks up the
        // change.
        if (items == null) return;
        BookmarkEntry updatedItem = BookmarkEntry.wrap(node);
        // Finds the old row through BookmarkEntry equality with the wrapped node; the replacement
        // keeps that row's highlight flag.
        int updatedItemIndex = items.indexOf(updatedItem);
        if (updatedItemIndex < 0) return;
        updatedItem.highlighted = items.get(updatedItemIndex).highlighted;
        items.set(updatedItemIndex, updatedItem);
        // A changed entry may belong elsewhere in sorted order, so a sorted list is re-sorted;
        // otherwise only a redraw is requested.
        if (sortComparator != null) {
            resort();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false only when root is not the listed source, letting move handlers try their other
     * checks; true means the event was handled even if no row matched.
     */
    public final boolean removeNodeItem(Bookmark node, ExpandableNode root) {
        if (!matchesRoot(root, null)) return false;

        // findItemByNode loads the list if needed, and loading also creates removalListener, so
        // the listener exists before it is used below.
        BookmarkEntry item = findItemByNode(node);
        if (item != null) {
            // Unselected rows leave through a BookmarkMover animation that reports to
            // removalListener; selected rows skip the animation and are removed at once.
            if (!item.selected) {
                BookmarkMover.ofItem(item, getListView())
                        .startAnimations(removalListener);
            } else {
                removalListener.onFinished(Arrays.asList(item));
            }
        }

        return true;
    }

    @Override
    public void onBookmarkRemoved(Bookmark node, ExpandableNode root) {
        removeNodeItem(node, root);
    }

    public final boolean removeNodes(Collection<Bookmark> nodes, ExpandableNode root) {
        if (!matchesRoot(root, null)) return false;

        // The first matched row decides for the whole batch whether to animate or remove at once,
        // so every row follows that first row's selection state.
        Boolean selected = null;
        List<BookmarkEntry> items = new ArrayList<>(nodes.size());

        for (Bookmark node : nodes) {
            BookmarkEntry item = findItemByNode(node);

            if (item != null) {
                if (selected == null) selected = item.selected;
                items.add(item);
            }
        }

        if (!items.isEmpty()) {
            // selected is never null here, because it is set together with the first row added to
            // the non-empty list.
            if (!selected) {
                BookmarkMover.ofItems(items, getListView())
                        .startAnimations(removalListener);
            } else {
                removalListener.onFinished(items);
            }
        }

        return true;
    }

    @Override
    public void onBookmarksRemoved(Collection<Bookmark> nodes, ExpandableNode root) {
        removeNodes(nodes, root);
    }

    @Override
    public void onBookmarksMoved(
            Collection<Bookmark> nodes, ExpandableNode oldRoot, ExpandableNode newRoot) {
        // A move out of the listed folder is handled as a removal; otherwise a move into it
        // rebuilds the list.
        if (removeNodes(nodes, oldRoot)) return;

        if (!resetIfMatches(oldRoot, newRoot)) {
            boolean reset = false;

            // Neither root is the listed folder, yet the list still rebuilds when a moved node's
            // parent is the source or the source itself was moved.
            for (Bookmark node : nodes) {
                if (equalsNullSafe(node.getParent(), source) || equalsNullSafe(node, source)) {
                    reset = true;
                    break;
                }
            }

            if (reset) reset();
        }
    }

    @Override
    public void onBookmarkMoved(Bookmark node, ExpandableNode oldRoot, ExpandableNode newRoot) {
        // Single-node form of the move handling: removal when leaving the listed folder, reload
        // when entering it, with no parent check.
        if (removeNodeItem(node, oldRoot)) return;
        resetIfMatches(oldRoot, newRoot);
    }

    /**
     * Rebuilds lazily in this order: load, optional sort, a new RemovalListener, then highlight
     * flags copied from savedItems onto equal new entries; only highlighted saved entries are
     * carried over.
     */
    public final List<BookmarkEntry> getItems() {
        if (items == null) {
            items = loadItems(source);

            if (sortComparator != null) {
                resort();
            }

            removalListener = new BookmarksAdapterBase.RemovalListener();

            if (savedItems != null) {
                for (BookmarkEntry savedItem : savedItems) {
                    if (savedItem.highlighted) {
                        int itemIndex = items.indexOf(savedItem);

                        if (itemIndex >= 0) {
                            items.get(itemIndex).highlighted = savedItem.highlighted;
                        }
                    }
                }

                savedItems = null;
            }
        }

        return items;
    }

    /**
     * Linear search by node equality; a matching row's node is refreshed from the passed node
     * through SimpleBookmark.fromBookmarkNoChildren before the row is returned, and null means no
     * row matched.
     */
    public final BookmarkEntry findItemByNode(Bookmark node) {
        for (BookmarkEntry item : getItems()) {
            if (item.node.equals(node)) {
                item.node = SimpleBookmark.fromBookmarkNoChildren(node);
                return item;
            }
        }

        return null;
    }

    /**
     * Stashes the rows for highlight carry-over, forgets the header cache and the removal listener
     * so pending removals from the old list no longer edit anything, then asks for a redraw that
     * reloads through getItems.
     */
    public void reset() {
        savedItems = items;
        items = null;
        headerCache = null;
        removalListener = null;
        notifyDataSetChanged();
    }

    public final void resort() {
        // Before the first load there is nothing to order; without a comparator the list is
        // reloaded in its natural order.
        if (items == null) return;

        if (sortComparator == null) {
            items = loadItems(source);
            notifyDataSetChanged();
        } else {
            Collections.sort(items, sortComparator);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAllBookmarksRemoved() {
        reset();
    }

    public abstract BookmarksListView getListView();

    @Override
    public ItemSnapshot<BookmarkEntry> removeAll(Collection<BookmarkEntry> newItems) {
        // The snapshot is built from newItems and the current rows; a header left at the end is
        // dropped, and a redraw happens only when the snapshot is not empty.
        ItemSnapshot<BookmarkEntry> diff = ItemSnapshot.of(newItems, getItems());

        removeTrailingHeader(getItems());

        if (!diff.isEmpty()) {
            notifyDataSetChanged();
        }

        return diff;
    }

    @Override
    public void onItemsAdded(ItemSnapshot<BookmarkEntry> diff) {
        // Redraws only when the snapshot matches the current rows.
        if (diff.matches(items)) {
            notifyDataSetChanged();
        }
    }

    public void removeTrailingHeader(List<BookmarkEntry> items) {
        // Only the last row is checked and dropped when it is a header; an empty list is left
        // unchanged.
        if (items.isEmpty()) return;
        int lastIndex = items.size() - 1;
        BookmarkEntry lastItem = items.get(lastIndex);
        if (lastItem.kind == BookmarkEntry.BookmarkKind.HEADER) items.remove(lastIndex);
    }

    /**
     * Rebuilds the list when a bookmark lands in the listed folder, or when it lands in the
     * bookmark bar while the listed source shows no bookmark bar folder near the top; in that
     * second case the bar root itself becomes the entry to animate.
     */
    @Override
    public void onBookmarkAdded(Bookmark activeNode, ExpandableNode root) {
        final int currentFirstVisiblePosition;
        final BookmarkEntry currentFirstItem;
        final int currentPositionOffset;

        final boolean sameSource = matchesRoot(null, root);
        boolean bookmarkBarHeaderRootChange;

        // The header flag is true only when the source is expandable, root is the bookmark bar,
        // and no bookmark bar folder appears in the first two rows; headerCache saves that scan
        // until the next reset.
        if (source == null || !source.isExpandable() || !BookmarkUtils.isBookmarkBar(root)) {
            bookmarkBarHeaderRootChange = false;
        } else {
            if (headerCache != null) {
                bookmarkBarHeaderRootChange = !headerCache;
            } else {
                if (!source.isExpandable()) {
                    bookmarkBarHeaderRootChange = !(headerCache = false);
                } else {
                    headerCache = false;

                    List<BookmarkEntry> currentItems = getItems();
                    // Scans at most two rows: a five-row list checks rows 0 and 1 only, and a
                    // one-row list checks row 0.
                    for (int i = 0; i < Math.min(currentItems.size(), 2); i++) {
                        if (BookmarkUtils.isBookmarkBarFolder(currentItems.get(i).node)) {
                            headerCache = true;
                        }
                    }

                    bookmarkBarHeaderRootChange = !headerCache;
                }
            }
        }

        if (!sameSource && bookmarkBarHeaderRootChange) {
            activeNode = root;
        }

        // headerCache is changed when needed above.
        if (!(sameSource || bookmarkBarHeaderRootChange)) {
            return;
        }

        ListView listView = getListView();
        // With no child views there is no scroll position to keep, so capturing and restoring the
        // anchor row are both skipped.
        boolean noCurrentItems = listView.getChildCount() == 0;

        // Position, entry and pixel top of the first visible row are captured before reset,
        // because reset drops the rows that position refers to.
        currentFirstVisiblePosition = noCurrentItems ? 0 : listView.getFirstVisiblePosition();
        currentFirstItem = noCurrentItems ? null : getItemAt(currentFirstVisiblePosition);
        currentPositionOffset = noCurrentItems ? 0 : listView.getChildAt(0).getTop();

        reset();

        // Deal with scrolling after reset
        if (!noCurrentItems) {
            int matchPosition = -1;

            // After the reload the old first row is looked for at its old position, then one
            // above, then one below, and finally by a full scan, leaving -1 if it is gone; a row
            // pushed from 3 to 4 by an insert above it is found by the third check.
            if (currentFirstVisiblePosition < getCount()
                    && getItems().get(currentFirstVisiblePosition).equals(currentFirstItem)) {
                matchPosition = currentFirstVisiblePosition;
            } else if (currentFirstVisiblePosition < getCount()
                    && currentFirstVisiblePosition > 0
                    && getItemAt(currentFirstVisiblePosition - 1).equals(currentFirstItem)) {
                matchPosition = currentFirstVisiblePosition - 1;
            } else if (currentFirstVisiblePosition + 1 < getCount()
                    && getItemAt(currentFirstVisiblePosition + 1).equals(currentFirstItem)) {
                matchPosition = currentFirstVisiblePosition + 1;
            } else {
                for (int i = 0; i < getCount(); i++) {
                    if (getItemAt(i).equals(currentFirstItem)) {
                        matchPosition = i;
                        break;
                    }
                }
            }

            // Only a downward move with a nonzero pixel offset is corrected; a row that stayed,
            // moved up, or sat flush at the top is left where the list view puts it.
            if (matchPosition > currentFirstVisiblePosition && currentPositionOffset != 0) {
                // Keep the first visible item at its offset when it moved down the list.
                listView.setSelectionFromTop(matchPosition, currentPositionOffset);
            }
        }

        // Set before the search, so it is true even when no row matches activeNode.
        pendingSelect = true;

        BookmarkEntry selectedItem = null;
        // The first row whose node equals activeNode gets a CollapseAnimation over just itself,
        // stored in its mover field; with no match nothing is stored.
        for (BookmarkEntry item : getItems()) {
            if (!item.node.equals(activeNode)) continue;
            selectedItem = item;
            break;
        }

        if (selectedItem == null) return;
        BookmarksListView bookmarksListView = getListView();
        selectedItem.mover =
                new BookmarkMover.CollapseAnimation(Arrays.asList(selectedItem), bookmarksListView);
    }

    /**
     * Deletes finished rows only from the list it was made for: calls are ignored once items is
     * null or a newer listener has replaced this one. It trims a trailing header and redraws only
     * if at least one row was actually removed.
     */
    public class RemovalListener implements BookmarkMover.OnAnimationsFinished {
        @Override
        public void onFinished(List<BookmarkEntry> removed) {
            if (items == null) return;
            if (removalListener != this) return;
            boolean changed = false;

            for (BookmarkEntry entry : removed) {
                changed |= items.remove(entry);
            }

            if (changed) {
                removeTrailingHeader(items);
                notifyDataSetChanged();
            }
        }
    }

}

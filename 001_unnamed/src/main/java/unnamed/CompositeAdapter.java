/*
 * Concatenates several child feed lists into one flat item list. setChildren keeps the longest
 * leading run of children whose items are unchanged, removes the rest and appends the new ones.
 * Each child gets a ChildObserver that turns the child's item events into flat positions by adding
 * the child's offset from positionOf. Every change to items is dispatched through notifier, so
 * item listeners see the combined list. The header and footer factories and positionTracker are
 * kept in step with children, and loadState supplies the combined load state.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CompositeAdapter implements NewsFeedView {
    /**
     * Flat list of all children's items in child order; each child's items occupy a contiguous run
     * that starts at positionOf(child).
     */
    public final ArrayList<ListItem> items;
    /**
     * Maps each attached child to the observer registered on it, so the observer can be detached
     * when the child is removed.
     */
    public final HashMap<NewsFeedView, ChildObserver> observers;
    public final ArrayList<NewsFeedView> children;
    public final LoadStateNotifier listeners;
    /**
     * Both factories are created lazily by getRightAdapter and getLeftAdapter, and setChildren
     * updates them only once they exist.
     */
    public CompositeViewHolderFactory footer;
    public CompositeViewHolderFactory header;
    public NewsFeedView loadState;
    public final ListUpdateBus notifier = new ListUpdateBus();
    public final CompositeLifecycleListener positionTracker = new CompositeLifecycleListener();

    public CompositeAdapter() {
        this.items = new ArrayList<>();
        this.children = new ArrayList<>();
        this.observers = new HashMap<>();
        this.listeners = new LoadStateNotifier();
    }

    public CompositeAdapter(List<NewsFeedView> children, NewsFeedView loadState) {
        this.items = new ArrayList<>();
        this.children = new ArrayList<>();
        this.observers = new HashMap<>();
        this.listeners = new LoadStateNotifier();
        this.setChildren(children,loadState);
    }

    /** Returns the index of the child's first item, or -1 if the child is not present. */
    public final int positionOf(NewsFeedView child) {
        // Children are matched by identity. Each earlier child's getItemCount is summed; with
        // children of 3 and 5 items, the second child's offset is 3.
        Iterator iterator = this.children.iterator();
        int offset = 0;
        boolean found = false;
        while(iterator.hasNext()) {
            NewsFeedView current = (NewsFeedView)iterator.next();
            if (current == child) {
                found = true;
                break;
            }

            offset += current.getItemCount();
        }
        if(!found) {
            offset = -1;
        }

        return offset;
    }

    public final void removeRange(int position, int length) {
        // The end is clamped to the list size: position 8 with length 5 on 10 items removes 8 and
        // 9 and reports a length of 2. A start at or past the end removes and dispatches nothing.
        final int max = Math.min(position + length, items.size());
        if(position >= max) {
            return;
        }
        items.subList(position, max).clear();
        notifier.dispatchRemoved(position, max - position);
    }

    public final void insertRange(int startIndex, List<ListItem> items) {
        // addAll throws IndexOutOfBoundsException if startIndex is past the end.
        this.items.addAll(startIndex, items);
        notifier.dispatchInserted(startIndex, items);
    }

    @Override
    public void setRecyclerView(RecyclerView view) {
        Iterator child = this.children.iterator();

        while(child.hasNext()) {
            ((NewsFeedView)child.next()).setRecyclerView(view);
        }

    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listUpdateBus) {
        this.notifier.listeners.remove(listUpdateBus);
    }

    public void setChildren(List<NewsFeedView> list, NewsFeedView loadState) {
        // With old children [A,B,C] and new children [A,D], where A's items are equal, i ends at
        // 1. B and C are then removed and D is appended.
        final int min = Math.min(children.size(), list.size());
        int i = 0;

        // Skip the leading children whose items are unchanged.
        while (true) {
            if (i >= min) {
                i = min;
                break;
            }

            NewsFeedView current = children.get(i);
            if (!current.getItems
                    ().equals(list.get(i).getItems())) {
                break;
            }

            ++i;
        }

        // Each pass reads children.get(i), because the previous removal shifted the next child
        // into slot i.
        for(int offset = children.size() - i; offset > 0; --offset) {

            final NewsFeedView node = children.get(i);
            // The position is taken before removal, since positionOf returns -1 once the child is
            // gone.
            final int position = positionOf(node);

            if(children.remove(node)) {
                positionTracker.removeListener(node.getController());

                final ChildObserver observer;
                if(this.header != null) {
                    this.header.removeFactory(node.getLeftAdapter());
                }

                if(this.footer != null) {
                    this.footer.removeFactory(node.getRightAdapter());
                }

                removeRange(position,node.getItemCount());
                observer = observers.remove(node);
                // Detaching the observer stops the removed child's later events from changing
                // items.
                node.removeItemListener(observer);
            }
        }

        for(int offset = i; offset < list.size(); ++offset) {

            final NewsFeedView node = list.get(offset);

            // New children are appended, so their run begins at the current end of items.
            final int position = items.size();
            children.add(node);
            positionTracker.addListener(node.getController());

            if(this.header != null) {
                header.factories.add(node.getLeftAdapter());
            }

            if(this.footer != null) {
                this.footer.factories.add(node.getRightAdapter());
            }

            insertRange(position,node.getItems());
            // The ChildObserver constructor registers itself as the child's item listener, after
            // the child's current items have been inserted.
            final ChildObserver observer = new ChildObserver(node);
            observers.put(node,observer);
        }

        this.loadState = loadState;
        // loadState may be null, in which case getLoadState reports LOADED.
        listeners.setSource(this.loadState);
    }

    @Override
    public void addListener(LoadStateListener listener) {
        this.listeners.callbacks.add(listener);
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener observer) {
        notifier.listeners.add(observer);
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        listeners.callbacks.remove(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public List<ListItem> getItems() {
        // Returns a copy, so callers cannot change items directly.
        return new ArrayList<>(items);
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        // Built once from the current children; later setChildren calls add and remove child
        // factories on it.
        if(header == null) {
            header = new CompositeViewHolderFactory();
            for(NewsFeedView child : children) {
                header.factories.add(child.getLeftAdapter());
            }
        }

        return header;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        if(footer == null) {
            footer = new CompositeViewHolderFactory();
            for(NewsFeedView child : children) {
                footer.factories.add(child.getRightAdapter());
            }
        }
        return footer;
    }

    @Override
    public TabsPresenter getController() {
        return positionTracker;
    }

    @Override
    public LoadState getLoadState() {
        return loadState == null ? LoadState.LOADED : loadState.getLoadState();
    }

    public class ChildObserver implements ObservableFeedItemList.ItemListener {
        public final NewsFeedView child;

        public ChildObserver(NewsFeedView feedView) {
            this.child = feedView;
            feedView.addItemListener(this);
        }

        @Override
        public void onItemsRemoved(int position, int length) {

            // A child at offset 3 removing 2 items from its own position 1 removes flat positions
            // 4 and 5.
            removeRange(position + positionOf(child),length);

        }

        @Override
        public void onItemsChanged(int position, List<ListItem> items) {
            // The check compares the child-relative position with the size of the whole flat list,
            // before the child's offset is added.
            if(position >= CompositeAdapter.this.items.size()) {
                ErrorConverter.report(new LogMessage("Out of bounds. Position is " + position + ", mItems size is " + CompositeAdapter.this.items.size()));
                return;
            }
            position = positionOf(child) + position;
            int pos = position;
            // Items are replaced in place one by one; set throws if the range runs past the end of
            // items.
            for(ListItem i : items) {
                CompositeAdapter.this.items.set(pos,i);
                ++pos;
            }

            notifier.dispatchChanged(position,items);

        }

        @Override
        public void onItemsInserted(int position, List<ListItem> items) {

            insertRange(position + positionOf(child),items);
        }
    }
}

/*
 * Keeps each list item's visibility tracker tied to a RecyclerView. WrappedObserver mirrors a
 * NewsFeedView's items and points each item's parent and tracker window at this adapter as items
 * arrive, or at null as they leave. DataChangeObserver and ScrollObserver lead to
 * updateAnimations, which waits for running item animations and then refreshes every entry in
 * animatedItems. The binder callbacks invalidate all source items. setWrapped connects or swaps
 * the source.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemAnimationAdapter implements HolderBindingContext.BinderCallbacks
{
    public final RecyclerView recyclerView;
    public final HolderBindingContext adapter;
    public final WrappedObserver wrappedObserver = new WrappedObserver();
    public final ScrollObserver scrollObserver = new ScrollObserver();
    public final DataChangeObserver dataObserver = new DataChangeObserver();
    /**
     * Each entry here is refreshed by runAnimation on every updateAnimations pass.
     */
    public final HashMap<ListItem, SectionItemViewHolder> animatedItems = new HashMap<>();
    /**
     * Non-null while a finish listener is registered, which keeps it to one at a time.
     */
    public RecyclerView.ItemAnimator.ItemAnimatorFinishedListener animationListener;
    public boolean needsRebuild = true;
    /**
     * List buffer reused between passes for the snapshot of animatedItems.
     */
    public List<Map.Entry<ListItem, SectionItemViewHolder>> pendingEntries;
    public int pendingCount;
    /**
     * The first visible position as the layout manager last gave it; scrolls and data changes mark
     * it dirty.
     */
    public int firstVisiblePosition = -1;
    public boolean firstVisibleDirty = true;

    public ItemAnimationAdapter(RecyclerView view, HolderBindingContext adapter)
    {
        recyclerView = view;
        this.adapter = adapter;
    }

    /**
     * Refreshes the holder's offset, then invalidates the item's tracker.
     */
    public final void runAnimation(ListItem listItem, SectionItemViewHolder viewHolder)
    {
        viewHolder.refreshOffset();
        listItem.childAdapter.invalidateAll();
    }

    public void updateAnimations()
    {
        MainThreadUtils.initialize();
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // While the animator runs, a one-shot listener clears itself and retries; further calls in
        // the meantime return early.
        if (animator != null && animator.isRunning())
        {
            // wait until running animations are done
            if (animationListener == null)
            {
                animationListener = new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener()
                {
                    @Override
                    public void onAnimationsFinished()
                    {
                        animationListener = null;
                        updateAnimations();
                    }
                };
                // isRunning with a listener registers it to be called when the animations finish.
                animator.isRunning(animationListener);
            }
            return;
        }

        needsRebuild = true;
        firstVisibleDirty = true;
        if (!animatedItems.isEmpty())
        {
            List<Map.Entry<ListItem, SectionItemViewHolder>> entries;
            if (pendingEntries != null)
            {
                entries = pendingEntries;
                pendingEntries = null;
            }
            else
            {
                entries = new ArrayList<>();
            }

            // Iterating a copy means changes to animatedItems during runAnimation do not affect
            // this pass.
            entries.addAll(animatedItems.entrySet());

            entries.forEach(holder -> runAnimation(holder.getKey(), holder.getValue()));

            if (pendingEntries == null)
            {
                // The list is cleared and kept for reuse on the next pass.
                pendingEntries = entries;
                pendingEntries.clear();
            }
        }
    }

    public void setWrapped(NewsFeedView wrapped)
    {
        // Detaches the mirrored items from the old source and stops listening, then copies,
        // attaches and listens to the new one. The current source changes nothing; null only
        // detaches.
        WrappedObserver observer = wrappedObserver;
        if (wrapped != observer.source)
        {
            if (observer.source != null)
            {
                observer.attachItems(observer.items, null);
                observer.source.removeItemListener(observer);
            }
            observer.source = wrapped;
            observer.items.clear();
            NewsFeedView newSource = observer.source;
            if (newSource != null)
            {
                observer.items.addAll(newSource.getItems());
                observer.attachItems(observer.items, this);
                observer.source.addItemListener(observer);
            }
        }
    }

    @Override
    public void onRefresh()
    {
        wrappedObserver.refreshItems();
    }

    @Override
    public void onRebuild()
    {
        wrappedObserver.refreshItems();
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom)
    {
    }

    @Override
    public ItemAdapter.Type getType()
    {
        return ItemAdapter.Type.CommonItems;
    }

    public class DataChangeObserver extends RecyclerView.AdapterDataObserver
    {
        /**
         * One shared action passed for every range event.
         */
        public AppViewUtils.VoidAction runAnimations = new AppViewUtils.VoidAction()
        {
            @Override
            public void invoke()
            {
                updateAnimations();
            }
        };

        @Override
        public void onChanged()
        {
            // A full change updates at once; range events go through
            // AppViewUtils.runOnGlobalLayout.
            needsRebuild = true;
            updateAnimations();
        }

        @Override
        public void onItemRangeChanged(int startPos, int itemCount)
        {
            AppViewUtils.runOnGlobalLayout(recyclerView, runAnimations);
        }

        @Override
        public void onItemRangeMoved(int fromPos, int toPos, int itemCount)
        {
            AppViewUtils.runOnGlobalLayout(recyclerView, runAnimations);
        }

        @Override
        public void onItemRangeInserted(int startPos, int itemCount)
        {
            AppViewUtils.runOnGlobalLayout(recyclerView, runAnimations);
        }

        @Override
        public void onItemRangeRemoved(int startPos, int itemCount)
        {
            AppViewUtils.runOnGlobalLayout(recyclerView, runAnimations);
        }
    }

    public class ScrollObserver extends RecyclerView.OnScrollListener
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY)
        {
            updateAnimations();
        }
    }

    public class WrappedObserver implements ObservableFeedItemList.ItemListener
    {
        public NewsFeedView source;
        public ArrayList<ListItem> items = new ArrayList<>();

        /**
         * A null adapter detaches. Only items whose parent changes are touched. Each observer must
         * be a SectionItemViewHolder, and only attached holders are hooked to the new parent.
         */
        public final void attachItems(List<ListItem> list, ItemAnimationAdapter adapter)
        {
            for (ListItem item : list)
            {
                if (adapter != item.parent)
                {
                    item.parent = adapter;
                    ItemVisibilityTracker tracker = item.childAdapter;
                    ItemAnimationAdapter newParent = item.parent;
                    // The tracker is invalidated only when its window actually changes.
                    if (newParent != tracker.window)
                    {
                        tracker.window = newParent;
                        tracker.invalidateAll();
                    }

                    for (Object observer : item.observers)
                    {
                        SectionItemViewHolder holder = (SectionItemViewHolder) observer;
                        ItemAnimationAdapter parent = item.parent;
                        // Pending layout work is flushed for every holder, attached or not.
                        SectionItemViewHolder.LayoutChangeListener.flushPending(holder.layoutListener);
                        if (holder.attached)
                        {
                            holder.layoutListener.attach(parent);
                        }
                    }
                }
            }
        }

        public void refreshItems()
        {
            // Reads the source's current list, not the mirror.
            NewsFeedView result = source;
            if (result == null)
            {
                return;
            }

            for (ListItem item : result.getItems())
            {
                item.childAdapter.invalidateAll();
            }
        }

        @Override
        public void onItemsChanged(int i, List<ListItem> list)
        {
            // Treated as a removal followed by an insertion of the same count, so the items are
            // detached and then reattached.
            onItemsRemoved(i, list.size());
            onItemsInserted(i, list);
        }

        @Override
        public void onItemsInserted(int i, List<ListItem> list)
        {
            // Items are attached before they join the mirror.
            attachItems(list, ItemAnimationAdapter.this);
            items.addAll(i, list);
        }

        @Override
        public void onItemsRemoved(int i, int count)
        {
            // The end index is i + count; the view is detached, then cleared, which removes the
            // range from items.
            List<ListItem> subList = items.subList(i, count + i);
            attachItems(subList, null);
            subList.clear();
        }
    }
}

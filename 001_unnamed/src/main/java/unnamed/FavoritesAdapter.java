/*
 * Keeps an ordered list of favorite items for one folder and shows it in a RecyclerView grid. It
 * reacts to add, remove, change and drag-state callbacks from the favorite manager's root folder.
 * The constructor registers for those callbacks, detaching unregisters and reattaching registers
 * again, guarded by a flag. Added items are placed by pending id, by pending position, by their
 * own position, or just before a trailing plus-button item. Drag states drive view visibility and
 * hover highlighting through a HoverAnimator that onBindViewHolder stores as a view tag.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.favorites.FavoriteImpressionEvent;
import com.opera.android.favorites.gridpager.GridPagerLayoutManager;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter implements DragDropAdapter, FavoriteItem.DragListener, FavoriteFolder.ChildListener, FavoriteItem.ChangeListener {
    public interface AdapterHost {
    }

    /**
     * Chosen for single-favorite views; it casts to FavoriteView, so it must only be tagged on
     * such views.
     */
    public static class FavoriteHoverAnimator implements HoverAnimator {
        @Override
        public void animate(View view, boolean highlighted, boolean animate) {
            ((FavoriteView) view).setHighlightedAnimated(highlighted, animate);
        }
    }

    /**
     * Chosen for non-collapsible special items; the view must be a FolderView.
     */
    public static class FolderHoverAnimator implements HoverAnimator {
        @Override
        public void animate(View view, boolean highlighted, boolean animate) {
            ((FolderView) view).setHighlightedAnimated(highlighted, animate);
        }
    }

    public interface HoverAnimator {
        void animate(View view, boolean highlighted, boolean animate);
    }

    /**
     * Tagged on every other view type, so setHoverState always finds an animator and highlighting
     * does nothing.
     */
    public static class NoOpHoverAnimator implements HoverAnimator {
        @Override
        public void animate(View view, boolean highlighted, boolean animate) {
        }
    }

    public final FavoriteFolder folder;
    /**
     * List index used when an added item's position equals pendingPosition; both return to -1 once
     * used.
     */
    public int insertIndex = -1;
    public final List<FavoriteItem> items = new ArrayList<>();
    public AdapterHost listener;
    /**
     * Id of an item expected to arrive; on arrival it is inserted at the last visible grid index
     * and this goes back to -1.
     */
    public long pendingId = -1;
    public int pendingPosition = -1;
    /**
     * The plus-button item whose drag state decides the plus-button view's visibility in
     * onBindViewHolder.
     */
    public final PlusButtonItem placeholder;
    /**
     * Assigned only through setRecyclerView, not on attach; while it is null, additions are
     * dropped and removals leave the item in the list.
     */
    public RecyclerView recyclerView;
    public final FavoriteAdapter viewFactory;
    /**
     * Starts true because the constructor registers; it keeps attach and detach from adding or
     * removing this listener twice.
     */
    private boolean registeredOnRoot = true;

    public FavoritesAdapter(FavoriteFolder folder, int childWidth) {
        this.folder = folder;
        this.viewFactory = new FavoriteAdapter(childWidth);
        this.placeholder = new PlusButtonItem();
        // Listens on the root folder, not only on the folder this adapter shows.
        AppServices.getFavoriteManager().getRootFolder().listeners.add(this);
        AppServices.getFavoriteManager().getRootFolder().changeListeners.add(this);
    }

    public View findViewAt(int position, RecyclerView recyclerView) {
        // A negative position, such as indexOf's -1 for an item not in the list, gives null
        // without a lookup.
        if (position >= 0 && recyclerView != null && recyclerView.getLayoutManager() != null) {
            return recyclerView.getLayoutManager().findViewByPosition(position);
        }
        return null;
    }

    public FavoriteItem getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= this.items.size() || position < 0) {
            return null;
        }
        return this.items.get(position);
    }

    public FavoriteAdapter getViewFactory() {
        return this.viewFactory;
    }

    public final HoverAnimator getHoverAnimator(View view) {
        return (HoverAnimator) view.getTag(R.id.grid_view_hover_animator_tag);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Any out-of-range index makes the call do nothing.
        if (toPosition < getItemCount() && fromPosition < getItemCount() && toPosition >= 0 && fromPosition >= 0) {
            // The target is read before removal so the manager gets its position; with A,B,C
            // moving 0 to 2, C's position is passed and the list becomes B,C,A.
            FavoriteItem target = this.items.get(toPosition);
            FavoriteItem moved = this.items.remove(fromPosition);
            AppServices.getFavoriteManager().moveToFolderAt(moved, this.folder, target.position);
            this.items.add(toPosition, moved);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public final void setHoverState(View view, boolean animate, boolean highlighted) {
        HoverAnimator hoverAnimator = (HoverAnimator) view.getTag(R.id.grid_view_hover_animator_tag);
        if (hoverAnimator != null) {
            // The animator takes the highlight first and the animate flag second.
            hoverAnimator.animate(view, highlighted, animate);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registers again only after a detach has unregistered; the first attach relies on the
        // constructor.
        if (!this.registeredOnRoot) {
            AppServices.getFavoriteManager().getRootFolder().listeners.add(this);
            AppServices.getFavoriteManager().getRootFolder().changeListeners.add(this);
            this.registeredOnRoot = true;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.registeredOnRoot) {
            AppServices.getFavoriteManager().getRootFolder().listeners.remove(this);
            AppServices.getFavoriteManager().getRootFolder().changeListeners.remove(this);
            this.registeredOnRoot = false;
        }
    }

    /**
     * A null view is ignored, and ordinals other than 0 to 3 change nothing.
     */
    public final void applyItemState(FavoriteItem.DragState dragState, View view, boolean animate, boolean highlighted) {
        if (view != null) {
            // Ordinals follow the declaration order of DragState.
            int ordinal = dragState.ordinal();
            // Ordinals 1 and 3 make the view invisible, 2 turns on hover, 0 makes it visible and
            // clears hover.
            if (ordinal == 1 || ordinal == 3) {
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);
            } else if (ordinal == 2) {
                // Hover always animates here, whatever animate the caller passed.
                setHoverState(view, true, highlighted);
            } else if (ordinal == 0) {
                // Only this branch uses the caller's animate flag, while clearing the highlight.
                view.setVisibility(View.VISIBLE);
                setHoverState(view, animate, false);
            }
        }
    }

    @Override
    public void onChildAdded(FavoriteItem favoriteItem) {
        // Items in group TEM are ignored entirely, without even resetting the placeholder.
        if (favoriteItem.group != FavoriteItem.FavoriteGroup.TEM) {
            resetPlaceholder();
            // While the RecyclerView is unset or computing layout, the item is neither listed nor
            // announced.
            if (this.recyclerView != null && !this.recyclerView.isComputingLayout()) {
                favoriteItem.dragListener = this;
                if (favoriteItem.getId() == this.pendingId) {
                    if (this.recyclerView != null) {
                        // The item takes the index of the last visible item, shifting that item
                        // and the rest one place on.
                        int lastVisibleItem = ((GridPagerLayoutManager) this.recyclerView.getLayoutManager()).getLastVisibleItem();
                        this.items.add(lastVisibleItem, favoriteItem);
                        notifyItemInserted(lastVisibleItem);
                    }
                    this.pendingId = -1;
                } else {
                    int index = this.items.indexOf(favoriteItem);
                    // A plus button is appended at the end, even if it is already listed.
                    if (favoriteItem instanceof PlusButtonItem) {
                        this.items.add(favoriteItem);
                    } else if (index <= -1) {
                        int pendingPosition = this.pendingPosition;
                        // With no matching pending position the item's own position decides: with
                        // A,B,Plus (count 3), an item at position 2 fails 2 < 2, the last entry is
                        // a plus button, so it goes to index 2, giving A,B,X,Plus.
                        if (pendingPosition < 0 || favoriteItem.position != pendingPosition) {
                            if (favoriteItem.position < getItemCount() - 1) {
                                this.items.add(favoriteItem.position, favoriteItem);
                            } else if (isPlaceholderAt(getItemCount() - 1)) {
                                this.items.add(getItemCount() - 1, favoriteItem);
                            } else {
                                // No trailing plus button, so the item is appended at the end.
                                this.items.add(favoriteItem);
                                favoriteItem.dragListener = this;
                            }
                        } else {
                            // A pending-position match inserts at insertIndex and clears both
                            // markers, so each is used once.
                            this.items.add(this.insertIndex, favoriteItem);
                            this.pendingPosition = -1;
                            this.insertIndex = -1;
                        }
                    } else {
                        // An item that is already listed is replaced at the same index.
                        this.items.remove(index);
                        this.items.add(index, favoriteItem);
                    }
                    // Every non-pending branch redraws the whole grid instead of one slot.
                    notifyDataSetChanged();
                }
                // Posted for each item handled here, pending, new or replaced alike.
                EventBus.post(new FavoriteImpressionEvent(favoriteItem));
            }
        }
    }

    @Override
    public void onChildInserted(FavoriteItem favoriteRecord, int index) {
    }

    @Override
    public void onChanged(FavoriteItem favoriteItem, FavoriteItem.FavoriteChange favoriteChange) {
        // Only special items react, and only to FAVORITE_ADDED or FAVORITE_REMOVED; removeItem
        // casts such items to FavoriteFolder.
        if (favoriteItem.isSpecial()) {
            if (favoriteChange == FavoriteItem.FavoriteChange.FAVORITE_ADDED || favoriteChange == FavoriteItem.FavoriteChange.FAVORITE_REMOVED) {
                View itemView = findViewAt(this.items.indexOf(favoriteItem), this.recyclerView);
                if (itemView != null && (itemView instanceof FolderView)) {
                    ((FolderView) itemView).refreshDials(true);
                    favoriteItem.setDragState(FavoriteItem.DragState.DEFAULT);
                    applyItemState(FavoriteItem.DragState.DEFAULT, itemView, false, false);
                }
            }
        }
    }

    @Override
    public void onDragStateChanged(FavoriteItem favoriteItem, FavoriteItem.DragState dragState) {
        // Items without a laid-out view are skipped; the state is applied highlighted and without
        // animation.
        View itemView = findViewAt(this.items.indexOf(favoriteItem), this.recyclerView);
        if (itemView != null) {
            applyItemState(dragState, itemView, false, true);
        }
    }

    /**
     * Marks the item REMOVED before detaching it through remove().
     */
    public void removeItem(Object item) {
        FavoriteFolder favoriteFolder;
        FavoriteItem favoriteItem = (FavoriteItem) item;
        favoriteItem.setDragState(FavoriteItem.DragState.REMOVED);
        if (favoriteItem.isSpecial()) {
            favoriteFolder = (FavoriteFolder) favoriteItem;
            FolderItemExtra folderItemExtra = (FolderItemExtra) favoriteFolder;
        } else {
            favoriteFolder = null;
        }
        FavoriteItem parent = favoriteItem.parent;
        boolean outsideFolder = false;
        // A null parent, or any parent other than this adapter's folder, counts as outside.
        if (!(parent != null && parent.getId() == this.folder.getId())) {
            outsideFolder = true;
        }
        favoriteItem.remove();
        if (outsideFolder) {
            // The second argument is an item count, so with five items positions 0 to 3 are
            // refreshed and the last is not.
            notifyItemRangeChanged(0, getItemCount() - 1);
        }
        if (favoriteFolder != null) {
            FolderItemExtra folderItemExtra = (FolderItemExtra) favoriteFolder;
        }
    }

    public void setListener(AdapterHost adapterHost) {
        this.listener = adapterHost;
    }

    public int getLastIndex() {
        return getItemCount() - 1;
    }

    /**
     * Reverse lookup from a stored typeId to its enum constant; an unknown id gives null.
     */
    public final FavoriteAdapter.ItemViewType getViewType(int typeId) {
        if (typeId == FavoriteAdapter.ItemViewType.SINGLE_FAVORITE_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.SINGLE_FAVORITE_VIEW_TYPE;
        }
        if (typeId == FavoriteAdapter.ItemViewType.SYNCED_FAVORITE_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.SYNCED_FAVORITE_VIEW_TYPE;
        }
        if (typeId == FavoriteAdapter.ItemViewType.FOLDER_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.FOLDER_VIEW_TYPE;
        }
        if (typeId == FavoriteAdapter.ItemViewType.PLUS_BUTTON_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.PLUS_BUTTON_VIEW_TYPE;
        }
        if (typeId == FavoriteAdapter.ItemViewType.RSS_BUTTON_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.RSS_BUTTON_VIEW_TYPE;
        }
        if (typeId == FavoriteAdapter.ItemViewType.SYNC_BUTTON_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.SYNC_BUTTON_VIEW_TYPE;
        }
        return null;
    }

    public void appendItem(FavoriteItem favoriteItem) {
        this.items.add(favoriteItem);
        favoriteItem.dragListener = this;
    }

    @Override
    public void onChildRemoved(FavoriteItem favoriteItem, int index) {
        // The drag listener is cleared even when the list is left as it is.
        favoriteItem.dragListener = null;
        // The list is changed only if the RecyclerView is set, not computing layout and not
        // scrolling; otherwise the item stays in items.
        if (this.recyclerView != null && !this.recyclerView.isComputingLayout() && this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int removedIndex = this.items.indexOf(favoriteItem);
            this.items.remove(favoriteItem);
            notifyItemRemoved(removedIndex);
        }
        resetPlaceholder();
    }

    /**
     * Runs on every non-TEM add and on every remove, so any other placeholder state lasts only
     * until the next such event.
     */
    public final void resetPlaceholder() {
        this.placeholder.setDragState(FavoriteItem.DragState.DEFAULT);
    }

    public boolean isPlaceholderAt(int position) {
        // Matches any PlusButtonItem, not only the placeholder field; an out-of-range position
        // throws.
        return this.items.get(position) instanceof PlusButtonItem;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null icon type maps to -1.
        FavoriteAdapter.ItemViewType itemViewType = this.items.get(position).getIconType();
        if (itemViewType != null) {
            return itemViewType.typeId;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RecyclerView.ViewHolder holder = (BaseViewHolder) viewHolder;
        // A recycled folder view drops its dial views and is removed from its old model's change
        // listeners before rebinding.
        if (getItemViewType(position) == FavoriteAdapter.ItemViewType.FOLDER_VIEW_TYPE.typeId) {
            FolderView folderView = (FolderView) holder.itemView;
            folderView.dialViews.clear();
            FavoriteItem boundFolder = folderView.model;
            if (boundFolder != null) {
                boundFolder.changeListeners.remove(folderView);
                folderView.model = null;
            }
        }
        final FavoriteItem placeholder = this.placeholder;
        final FavoriteItem.DragState dragState = placeholder.dragState;
        // The plus-button view is synced on every bind: DEFAULT shows it, REMOVED hides it, and
        // other states leave it as it is.
        View placeholderView = findViewAt(this.items.indexOf(placeholder), this.recyclerView);
        if (placeholderView != null) {
            if (dragState == FavoriteItem.DragState.DEFAULT && placeholderView.getVisibility() != View.VISIBLE) {
                placeholderView.setVisibility(View.VISIBLE);
            } else if (dragState == FavoriteItem.DragState.REMOVED && placeholderView.getVisibility() != View.INVISIBLE) {
                placeholderView.setVisibility(View.INVISIBLE);
            }
        }
        final FavoriteItem item = this.items.get(position);
        holder.itemView.setVisibility(position < getItemCount() ? View.VISIBLE : View.GONE);
        final View itemView = holder.itemView;
        HoverAnimator hoverAnimator = getHoverAnimator(itemView);
        FavoriteAdapter.ItemViewType iconType = item.getIconType();
        // A view gets its animator on first bind and keeps that tag afterwards.
        if (hoverAnimator == null) {
            if (item.isSpecial() && !((FavoriteFolder) item).isCollapsible()) {
                itemView.setTag(R.id.grid_view_hover_animator_tag, new FolderHoverAnimator());
            } else if (iconType == FavoriteAdapter.ItemViewType.SINGLE_FAVORITE_VIEW_TYPE) {
                itemView.setTag(R.id.grid_view_hover_animator_tag, new FavoriteHoverAnimator());
            } else {
                itemView.setTag(R.id.grid_view_hover_animator_tag, new NoOpHoverAnimator());
            }
        }
        item.dragListener = this;
        this.viewFactory.bindItem(item, holder.itemView);
        // A plus button while the placeholder is REMOVED is bound hidden, and binding stops here.
        if ((this.items.get(position) instanceof PlusButtonItem) && this.placeholder.dragState == FavoriteItem.DragState.REMOVED) {
            this.viewFactory.bindDetails(holder.itemView, FavoriteItem.DragState.REMOVED);
            applyItemState(FavoriteItem.DragState.REMOVED, holder.itemView, false, false);
            return;
        }
        // A regular item left in a non-default drag state gets a default view; the item's own
        // state is not changed.
        if (!item.isSpecial() && item.dragState != FavoriteItem.DragState.DEFAULT) {
            this.viewFactory.bindDetails(holder.itemView, FavoriteItem.DragState.DEFAULT);
            applyItemState(FavoriteItem.DragState.DEFAULT, holder.itemView, false, false);
            return;
        }
        // Special items get default details but FOLDER_TRANSFORM display; a regular item in
        // DEFAULT gets only bindItem.
        if (item.isSpecial()) {
            this.viewFactory.bindDetails(holder.itemView, FavoriteItem.DragState.DEFAULT);
            applyItemState(FavoriteItem.DragState.FOLDER_TRANSFORM, holder.itemView, false, false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int typeId) {
        FavoriteAdapter.ItemViewType viewType = getViewType(typeId);
        // An unrecognized type id returns null instead of a holder.
        if (viewType == null) {
            return null;
        }
        return new BaseViewHolder(this.viewFactory.createItemView(viewGroup.getContext(), getViewType(typeId)));
    }
}

package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.favorites.FavoriteImpressionEvent;
import com.opera.android.favorites.gridpager.GridPagerLayoutManager;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the favorites of one folder; it listens to the root folder for child and item
 * changes and keeps its own item list in step.
 */
public class FavoritesAdapter extends RecyclerView.Adapter implements DragDropAdapter, FavoriteItem.DragListener, FavoriteFolder.ChildListener, FavoriteItem.ChangeListener {
    public interface AdapterHost {
    }

    public static class FavoriteHoverAnimator implements HoverAnimator {
        @Override
        public void animate(View view, boolean z, boolean z2) {
            ((FavoriteView) view).setHighlightedAnimated(z, z2);
        }
    }

    public static class FolderHoverAnimator implements HoverAnimator {
        @Override
        public void animate(View view, boolean z, boolean z2) {
            ((FolderView) view).setHighlightedAnimated(z, z2);
        }
    }

    public interface HoverAnimator {
        void animate(View view, boolean z, boolean z2);
    }

    public static class NoOpHoverAnimator implements HoverAnimator {
        @Override
        public void animate(View view, boolean z, boolean z2) {
        }
    }

    public final FavoriteFolder folder;
    /**
     * insertIndex and pendingPosition pair up: a child arriving at pendingPosition is placed at
     * insertIndex, then both go back to -1.
     */
    public int insertIndex = -1;
    public final List<FavoriteItem> items = new ArrayList<>();
    public AdapterHost listener;
    /**
     * A child whose id matches pendingId is inserted at the last visible grid position instead of
     * its own position.
     */
    public long pendingId = -1;
    public int pendingPosition = -1;
    public final PlusButtonItem placeholder;
    public RecyclerView recyclerView;
    public final FavoriteAdapter viewFactory;
    private boolean registeredOnRoot = true;

    public FavoritesAdapter(FavoriteFolder folder, int childWidth) {
        this.folder = folder;
        this.viewFactory = new FavoriteAdapter(childWidth);
        this.placeholder = new PlusButtonItem();
        AppServices.getFavoriteManager().getRootFolder().listeners.add(this);
        AppServices.getFavoriteManager().getRootFolder().changeListeners.add(this);
    }

    public View findViewAt(int position, RecyclerView recyclerView) {
        if (position >= 0 && recyclerView != null && recyclerView.getLayoutManager() != null) {
            return recyclerView.getLayoutManager().findViewByPosition(position);
        }
        return null;
    }

    public FavoriteItem getItem(int position) {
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

    /**
     * Out-of-range positions are ignored. The target item is read before removal so the manager
     * receives the position of the item being displaced.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (toPosition < getItemCount() && fromPosition < getItemCount() && toPosition >= 0 && fromPosition >= 0) {
            FavoriteItem favoriteItem = this.items.get(toPosition);
            FavoriteItem remove = this.items.remove(fromPosition);
            AppServices.getFavoriteManager().moveToFolderAt(remove, this.folder, favoriteItem.position);
            this.items.add(toPosition, remove);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public final void setHoverState(View view, boolean z, boolean z2) {
        HoverAnimator hoverAnimator = (HoverAnimator) view.getTag(R.id.grid_view_hover_animator_tag);
        if (hoverAnimator != null) {
            // Arguments reach the animator in swapped order relative to this method's parameters.
            hoverAnimator.animate(view, z2, z);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView2) {
        this.recyclerView = recyclerView2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        super.onAttachedToRecyclerView(recyclerView2);
        if (!this.registeredOnRoot) {
            AppServices.getFavoriteManager().getRootFolder().listeners.add(this);
            AppServices.getFavoriteManager().getRootFolder().changeListeners.add(this);
            this.registeredOnRoot = true;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView2) {
        super.onDetachedFromRecyclerView(recyclerView2);
        if (this.registeredOnRoot) {
            AppServices.getFavoriteManager().getRootFolder().listeners.remove(this);
            AppServices.getFavoriteManager().getRootFolder().changeListeners.remove(this);
            this.registeredOnRoot = false;
        }
    }

    public final void applyItemState(FavoriteItem.DragState dragState, View view, boolean z, boolean z2) {
        if (view != null) {
            // Ordinals follow the declaration order of DragState.
            int ordinal = dragState.ordinal();
            // Ordinals 1 and 3 make the view invisible, 2 turns on hover, 0 makes it visible and
            // sets hover from z.
            if (ordinal == 1 || ordinal == 3) {
                view.clearAnimation();
                view.setVisibility(4);
            } else if (ordinal == 2) {
                setHoverState(view, true, z2);
            } else if (ordinal == 0) {
                view.setVisibility(0);
                setHoverState(view, z, false);
            }
        }
    }

    @Override
    public void onChildAdded(FavoriteItem favoriteItem) {
        // Items in the TEM group are never shown here. Updates are skipped while the RecyclerView
        // is laying out, since changing data then is not allowed.
        if (favoriteItem.group != FavoriteItem.FavoriteGroup.TEM) {
            resetPlaceholder();
            if (this.recyclerView != null && !this.recyclerView.isComputingLayout()) {
                favoriteItem.dragListener = this;
                if (favoriteItem.getId() == this.pendingId) {
                    if (this.recyclerView != null) {
                        int lastVisibleItem = ((GridPagerLayoutManager) this.recyclerView.getLayoutManager()).getLastVisibleItem();
                        this.items.add(lastVisibleItem, favoriteItem);
                        notifyItemInserted(lastVisibleItem);
                    }
                    this.pendingId = -1;
                } else {
                    // An item already in the list is replaced in place; a new one goes to its own
                    // position if it fits before the last slot, before a trailing plus button, or
                    // at the end.
                    int indexOf = this.items.indexOf(favoriteItem);
                    if (favoriteItem instanceof PlusButtonItem) {
                        this.items.add(favoriteItem);
                    } else if (indexOf <= -1) {
                        int i = this.pendingPosition;
                        if (i < 0 || favoriteItem.position != i) {
                            int i2 = favoriteItem.position;
                            if (i2 < getItemCount() - 1) {
                                this.items.add(favoriteItem.position, favoriteItem);
                            } else if (isPlaceholderAt(getItemCount() - 1)) {
                                this.items.add(getItemCount() - 1, favoriteItem);
                            } else {
                                this.items.add(favoriteItem);
                                favoriteItem.dragListener = this;
                            }
                        } else {
                            this.items.add(this.insertIndex, favoriteItem);
                            this.pendingPosition = -1;
                            this.insertIndex = -1;
                        }
                    } else {
                        this.items.remove(indexOf);
                        this.items.add(indexOf, favoriteItem);
                    }
                    notifyDataSetChanged();
                }
                // Every handled child posts an impression event, whichever branch placed it.
                EventBus.post(new FavoriteImpressionEvent(favoriteItem));
            }
        }
    }

    @Override
    public void onChildInserted(FavoriteItem favoriteRecord, int i) {
    }

    @Override
    public void onChanged(FavoriteItem favoriteItem, FavoriteItem.FavoriteChange favoriteChange) {
        if (favoriteItem.isSpecial()) {
            FavoriteItem.FavoriteChange favoriteChange2 = FavoriteItem.FavoriteChange.FAVORITE_ADDED;
            if (favoriteChange == favoriteChange2 || favoriteChange == FavoriteItem.FavoriteChange.FAVORITE_REMOVED) {
                // Folder additions or removals refresh the folder view and reset its drag state to
                // default.
                View findViewAt = findViewAt(this.items.indexOf(favoriteItem), this.recyclerView);
                if (findViewAt != null && (findViewAt instanceof FolderView)) {
                    ((FolderView) findViewAt).refreshDials(true);
                    favoriteItem.setDragState(FavoriteItem.DragState.DEFAULT);
                    applyItemState(FavoriteItem.DragState.DEFAULT, findViewAt, false, false);
                }
            }
        }
    }

    @Override
    public void onDragStateChanged(FavoriteItem favoriteItem, FavoriteItem.DragState dragState) {
        RecyclerView recyclerView2 = this.recyclerView;
        View findViewAt = findViewAt(this.items.indexOf(favoriteItem), recyclerView2);
        if (findViewAt != null) {
            applyItemState(dragState, findViewAt, false, true);
        }
    }

    public void removeItem(Object obj) {
        FavoriteFolder favoriteFolder;
        FavoriteItem favoriteItem = (FavoriteItem) obj;
        favoriteItem.setDragState(FavoriteItem.DragState.REMOVED);
        if (favoriteItem.isSpecial()) {
            favoriteFolder = (FavoriteFolder) favoriteItem;
            FolderItemExtra folderItemExtra = (FolderItemExtra) favoriteFolder;
        } else {
            favoriteFolder = null;
        }
        FavoriteItem favoriteItem2 = favoriteItem.parent;
        boolean z = false;
        // The visible range is refreshed only when the removed item's parent is not this adapter's
        // folder.
        if (!(favoriteItem2 != null && favoriteItem2.getId() == this.folder.getId())) {
            z = true;
        }
        favoriteItem.remove();
        if (z) {
            // The range starts at 0 and covers all but the last item.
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

    public final FavoriteAdapter.ItemViewType getViewType(int i) {
        if (i == FavoriteAdapter.ItemViewType.SINGLE_FAVORITE_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.SINGLE_FAVORITE_VIEW_TYPE;
        }
        if (i == FavoriteAdapter.ItemViewType.SYNCED_FAVORITE_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.SYNCED_FAVORITE_VIEW_TYPE;
        }
        if (i == FavoriteAdapter.ItemViewType.FOLDER_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.FOLDER_VIEW_TYPE;
        }
        if (i == FavoriteAdapter.ItemViewType.PLUS_BUTTON_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.PLUS_BUTTON_VIEW_TYPE;
        }
        if (i == FavoriteAdapter.ItemViewType.RSS_BUTTON_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.RSS_BUTTON_VIEW_TYPE;
        }
        if (i == FavoriteAdapter.ItemViewType.SYNC_BUTTON_VIEW_TYPE.typeId) {
            return FavoriteAdapter.ItemViewType.SYNC_BUTTON_VIEW_TYPE;
        }
        return null;
    }

    public void appendItem(FavoriteItem favoriteItem) {
        this.items.add(favoriteItem);
        favoriteItem.dragListener = this;
    }

    @Override
    public void onChildRemoved(FavoriteItem favoriteItem, int i) {
        favoriteItem.dragListener = null;
        // The list is changed only when no layout pass or scroll is running; otherwise the item
        // stays until a later update.
        if (this.recyclerView != null && !this.recyclerView.isComputingLayout() && this.recyclerView.getScrollState() == 0) {
            int indexOf = this.items.indexOf(favoriteItem);
            this.items.remove(favoriteItem);
            notifyItemRemoved(indexOf);
        }
        resetPlaceholder();
    }

    public final void resetPlaceholder() {
        this.placeholder.setDragState(FavoriteItem.DragState.DEFAULT);
    }

    public boolean isPlaceholderAt(int i) {
        return this.items.get(i) instanceof PlusButtonItem;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever items move.
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        // An item with no icon type reports -1, and onCreateViewHolder returns null for it.
        FavoriteAdapter.ItemViewType itemViewType = this.items.get(i).getIconType();
        if (itemViewType != null) {
            return itemViewType.typeId;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        RecyclerView.ViewHolder holder = (BaseViewHolder) viewHolder;
        // A recycled folder view drops its items and its listener on the old folder before being
        // bound again.
        if (getItemViewType(i) == FavoriteAdapter.ItemViewType.FOLDER_VIEW_TYPE.typeId) {
            FolderView folderView = (FolderView) holder.itemView;
            folderView.dialViews.clear();
            FavoriteItem boundFolder = folderView.model;
            if (boundFolder != null) {
                boundFolder.changeListeners.remove(folderView);
                folderView.model = null;
            }
        }
        final FavoriteItem favoriteItem2 = this.placeholder;
        final FavoriteItem.DragState dragState = favoriteItem2.dragState;
        // The plus button view follows the placeholder's drag state: visible when default,
        // invisible when removed.
        View findViewAt = findViewAt(this.items.indexOf(favoriteItem2), this.recyclerView);
        if (findViewAt != null) {
            if (dragState == FavoriteItem.DragState.DEFAULT && findViewAt.getVisibility() != 0) {
                findViewAt.setVisibility(0);
            } else if (dragState == FavoriteItem.DragState.REMOVED && findViewAt.getVisibility() != 4) {
                findViewAt.setVisibility(4);
            }
        }
        final FavoriteItem favoriteItem3 = this.items.get(i);
        holder.itemView.setVisibility(i < getItemCount() ? 0 : 8);
        final View itemView = holder.itemView;
        HoverAnimator hoverAnimator = getHoverAnimator(itemView);
        FavoriteAdapter.ItemViewType iconType = favoriteItem3.getIconType();
        // The hover animator is chosen once per view and stored in its tag; later binds reuse it.
        if (hoverAnimator == null) {
            if (favoriteItem3.isSpecial() && !((FavoriteFolder) favoriteItem3).isCollapsible()) {
                itemView.setTag(R.id.grid_view_hover_animator_tag, new FolderHoverAnimator());
            } else if (iconType == FavoriteAdapter.ItemViewType.SINGLE_FAVORITE_VIEW_TYPE) {
                itemView.setTag(R.id.grid_view_hover_animator_tag, new FavoriteHoverAnimator());
            } else {
                itemView.setTag(R.id.grid_view_hover_animator_tag, new NoOpHoverAnimator());
            }
        }
        favoriteItem3.dragListener = this;
        FavoriteAdapter favoriteAdapter = this.viewFactory;
        View view = holder.itemView;
        favoriteAdapter.bindItem(favoriteItem3, view);
        // A removed placeholder is bound and shown as removed, and nothing else is applied.
        if ((this.items.get(i) instanceof PlusButtonItem) && this.placeholder.dragState == FavoriteItem.DragState.REMOVED) {
            this.viewFactory.bindDetails(holder.itemView, FavoriteItem.DragState.REMOVED);
            applyItemState(FavoriteItem.DragState.REMOVED, holder.itemView, false, false);
            return;
        }
        // A non-folder item left in a drag state is drawn as default.
        if (!favoriteItem3.isSpecial() && favoriteItem3.dragState != FavoriteItem.DragState.DEFAULT) {
            FavoriteItem.DragState dragState2 = FavoriteItem.DragState.DEFAULT;
            this.viewFactory.bindDetails(holder.itemView, dragState2);
            applyItemState(dragState2, holder.itemView, false, false);
            return;
        }
        if (favoriteItem3.isSpecial()) {
            this.viewFactory.bindDetails(holder.itemView, FavoriteItem.DragState.DEFAULT);
            applyItemState(FavoriteItem.DragState.FOLDER_TRANSFORM, holder.itemView, false, false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        FavoriteAdapter.ItemViewType viewType = getViewType(i);
        if (viewType == null) {
            return null;
        }
        return new BaseViewHolder(this.viewFactory.createItemView(viewGroup.getContext(), getViewType(i)));
    }
}

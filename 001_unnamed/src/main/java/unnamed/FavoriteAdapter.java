/*
 * Builds, binds and recycles the grid views for favorite items, and turns clicks and long clicks
 * on them into calls on an ItemEventListener. Each view carries an ItemTag under
 * R.id.grid_view_data_tag_key: createView and bindItem set it, recycleView clears it, and click
 * handling, getItemForView and the drag-state methods read it back. The item's icon type picks the
 * view class at creation and the setter used at bind and recycle, so a view must be bound only to
 * items of the type it was created for.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class FavoriteAdapter implements View.OnClickListener, View.OnLongClickListener, FavoritesListView.FavoriteViewAdapter {

    /**
     * Wraps the bound item so it can be stored as a view tag; a new one is made on every bind.
     */
    public class ItemTag {
        public final FavoriteItem item;

        public ItemTag(FavoriteItem item) {
            this.item = item;
        }
    }

    public enum ItemViewType {
        SINGLE_FAVORITE_VIEW_TYPE(true, 1),
        SYNCED_FAVORITE_VIEW_TYPE(true, 2),
        FOLDER_VIEW_TYPE(true, 3),
        PLUS_BUTTON_VIEW_TYPE(false, 4),
        RSS_BUTTON_VIEW_TYPE(true, 5),
        FEATURED_FAVORITE_VIEW_TYPE(true, 6),
        SYNC_BUTTON_VIEW_TYPE(false, 7);

        /**
         * clickable only switches haptic feedback on the view; typeId is not read in this class,
         * where the view type is the ordinal.
         */
        public final boolean clickable;
        public final int typeId;

        ItemViewType(boolean clickable, int typeId) {
            this.clickable = clickable;
            this.typeId = typeId;
        }
    }

    /**
     * Applied through setWidth to every item view created here.
     */
    public final int columnWidth;
    public ItemEventListener listener;

    public interface ItemEventListener {

        /**
         * @return true if event is consumed and it should not be processed further
         */
        boolean onItemLongClick(View view, FavoriteItem item);

        void onItemClick(View view, FavoriteItem item);
    }

    public FavoriteAdapter(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * The ordinal runs from 0 to 6, which stays below the 7 returned by getViewTypeCount.
     */
    @Override
    public int getViewType(FavoriteItem item) {
        return item.getIconType().ordinal();
    }

    @Override
    public View createView(FavoriteItem item, View reuse, ViewGroup parent) {
        final ItemViewType type = item.getIconType();

        // A passed view is reused as it is, so it must have been created for the same icon type,
        // or the casts in bindItemView fail.
        if (reuse == null) {
            reuse = createItemView(parent.getContext(), type);
        }

        final ItemTag tag = new ItemTag(item);
        reuse.setTag(R.id.grid_view_data_tag_key, tag);

        final Context context = parent.getContext();
        bindItemView(reuse, item);

        // The adapter itself is the listener for every view and finds the item through the tag set
        // above.
        reuse.setOnClickListener(this);
        reuse.setOnLongClickListener(this);
        // Example: PLUS_BUTTON and SYNC_BUTTON types turn haptic feedback off, all others turn it
        // on.
        reuse.setHapticFeedbackEnabled(type.clickable);
        return reuse;
    }

    public View createItemView(Context context, ItemViewType type) {
        final GridItemTextView favoriteBase;
        switch (type) {
        case SINGLE_FAVORITE_VIEW_TYPE:
            favoriteBase = new FavoriteView(context);
            favoriteBase.setId(R.id.favorite);
            break;

        case SYNCED_FAVORITE_VIEW_TYPE:
            favoriteBase = new SyncedFavoriteView(context);
            favoriteBase.setId(R.id.favorite);
            break;

        case FOLDER_VIEW_TYPE:
            favoriteBase = new FolderView(context);
            favoriteBase.setId(R.id.folder);
            break;

        case PLUS_BUTTON_VIEW_TYPE:
            favoriteBase = new SpeedDialPlusButton(context);
            favoriteBase.setId(R.id.grid_plus_item);
            break;

        case RSS_BUTTON_VIEW_TYPE:
            favoriteBase = new RssFolderItem(context);
            // RssFolderItem gets no view id, unlike the other created types.
            break;

        case SYNC_BUTTON_VIEW_TYPE:
            favoriteBase = new SpeedDialSyncItem(context);
            favoriteBase.setId(R.id.grid_sync_item);
            break;

        // Featured favorites have no view here; asking for one throws.
        case FEATURED_FAVORITE_VIEW_TYPE:
        default:
            throw new IllegalArgumentException("FavoriteAdapterUI hasn't the type : " + type);
        }
        favoriteBase.setWidth(columnWidth);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        favoriteBase.setLayoutParams(params);
        // Icon size is adjusted only when the pager layout is on.
        if (FavoriteGridUtils.isPagerEnabled()) {
            favoriteBase.updateIconSize();
        }
        return favoriteBase;
    }

    /**
     * Same tagging, binding and listener setup as createView, for a view that already exists.
     */
    public void bindItem(FavoriteItem item, View view) {
        final ItemViewType type = item.getIconType();

        final ItemTag tag = new ItemTag(item);
        view.setTag(R.id.grid_view_data_tag_key, tag);

        final Context context = view.getContext();
        bindItemView(view, item);

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        view.setHapticFeedbackEnabled(type.clickable);
    }

    public void bindItemView(View view, FavoriteItem item) {
        final ItemViewType type = item.getIconType();
        // Only the three item-backed types receive the item; button types are left unbound.
        switch (type) {
            case SINGLE_FAVORITE_VIEW_TYPE:
                ((FavoriteView) view).setItem(item);
                break;

            case SYNCED_FAVORITE_VIEW_TYPE:
                ((SyncedFavoriteView) view).setFavorite(item);
                break;

            case FOLDER_VIEW_TYPE:
                ((FolderView) view).setModel((FavoriteFolder) item);
                break;

            default:
                break;
        }
    }

    @Override
    public void recycleView(View view, FavoritesListView.RecycleReason reason) {
        // The view must carry a tag; for a view without one, reading tag.item throws
        // NullPointerException.
        final ItemTag tag = (ItemTag) view.getTag(R.id.grid_view_data_tag_key);
        // The tag is cleared first, so getItemForView returns null and clicks are ignored for this
        // view from now on.
        view.setTag(R.id.grid_view_data_tag_key, null);
        final ItemViewType type = tag.item.getIconType();

        // Each item-backed view is given null so it keeps no reference to the old item.
        switch (type) {
            case SINGLE_FAVORITE_VIEW_TYPE:
                ((FavoriteView) view).setItem((FavoriteItem) null);
                break;

            case SYNCED_FAVORITE_VIEW_TYPE:
                ((SyncedFavoriteView) view).setFavorite(null);
                break;

            case FOLDER_VIEW_TYPE:
                ((FolderView) view).setModel(null);
                break;

            default:
                break;
        }
    }

    @Override
    public int getViewTypeCount() {
        return ItemViewType.values().length;
    }

    @Override
    public FavoriteItem getItemForView(View view) {
        final ItemTag tag = (ItemTag) view.getTag(R.id.grid_view_data_tag_key);
        return tag == null ? null : tag.item;
    }

    @Override
    public void onClick(View view) {
        // Clicks with no listener, or on views without a tag such as recycled ones, are ignored.
        if (listener == null) {
            return;
        }
        final FavoriteItem item = findTag(view) == null ? null : findTag(view).item;
        if (item == null) {
            return;
        }
        listener.onItemClick(view, item);
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener == null) {
            // Returning false leaves the long click unconsumed, so the system can still handle it.
            return false;
        }
        final FavoriteItem item = findTag(view) == null ? null : findTag(view).item;
        if (item == null) {
            return false;
        }
        // Passes on the listener's answer; true marks the event consumed.
        return listener.onItemLongClick(view, item);
    }

    public void bindDetails(View itemView, FavoriteItem.DragState dragState) {
        final ItemTag tag = findTag(itemView);
        final FavoriteItem item = tag == null ? null : tag.item;
        // The view must be tagged; with no tag, item is null and this throws.
        item.setDragState(dragState);
    }

    public FavoriteItem.DragState getItemDetails(View itemView) {
        final ItemTag tag = findTag(itemView);
        final FavoriteItem item = tag == null ? null : tag.item;
        return item.dragState;
    }

    public final ItemTag findTag(View itemView) {
        return (ItemTag) itemView.getTag(R.id.grid_view_data_tag_key);
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }
}

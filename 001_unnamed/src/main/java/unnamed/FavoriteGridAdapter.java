package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.opera.android.favorites.FavoriteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a favorites grid: the children of one folder, then the extra items (the plus
 * button while it is enabled). Changes of the folder reach the grid's favorite listeners; drags in
 * the grid are applied to the favorite manager.
 */
public class FavoriteGridAdapter extends BaseAdapter implements FavoritesListView {
    public final FavoriteFolder rootFolder;
    public final List<FavoriteItem> extraItems = new ArrayList<>();
    public final List<FavoritesListView.FavoriteListener> listeners = new ArrayList<>();
    public FavoritesListView.FavoriteViewAdapter viewAdapter;
    public boolean plusButtonEnabled;
    public boolean dragging;
    /**
     * A reorder made during a drag that is kept in the grid only until applyDeferredChanges.
     */
    public FavoriteItem deferredItem;
    public int deferredPosition = -1;

    public FavoriteGridAdapter(FavoriteFolder rootFolder) {
        this.rootFolder = rootFolder;
    }

    /** Starts following the folder. */
    public void initialize() {
        rootFolder.addListener(this);
        rootFolder.changeListeners.add(this);
    }

    public boolean isRootFolder(FavoriteFolder folder) {
        return folder == rootFolder;
    }

    public void addFavoriteListener(FavoritesListView.FavoriteListener listener) {
        listeners.add(listener);
    }

    public void removeFavoriteListener(FavoritesListView.FavoriteListener listener) {
        listeners.remove(listener);
    }

    public void addListener(FavoritesListener listener) {
        addFavoriteListener(listener);
    }

    public void removeListener(FavoritesListener listener) {
        removeFavoriteListener(listener);
    }

    /** Stops following a folder other than the root, once it is gone from the grid. */
    public void releaseFolder(FavoriteFolder folder) {
        if (folder != rootFolder) {
            folder.listeners.remove(this);
            folder.changeListeners.remove(this);
        }
    }

    public void setFeatureEnabled(boolean enabled) {
        plusButtonEnabled = enabled;
        FavoriteItem plus = findExtraItem(PlusButtonItem.class);
        if (enabled && plus == null && !dragging) {
            extraItems.add(new PlusButtonItem());
        } else if (!enabled && plus != null) {
            extraItems.remove(plus);
        }
        notifyDataSetChanged();
    }

    public void enableFeature() {
        setFeatureEnabled(true);
    }

    public void disableFeature() {
        setFeatureEnabled(false);
    }

    public FavoriteItem findExtraItem(Class<? extends FavoriteItem> type) {
        for (FavoriteItem item : extraItems) {
            if (type.isInstance(item)) {
                return item;
            }
        }
        return null;
    }

    /** True for an item that is not one of the folder's children (an extra item, or none). */
    public boolean isExternal(FavoriteItem item) {
        return item == null || (item != rootFolder && item.parent != rootFolder);
    }

    public void onDragStarted() {
        dragging = true;
    }

    public void onDragEnded() {
        dragging = false;
        // The plus button taken out for the drag comes back.
        setFeatureEnabled(plusButtonEnabled);
    }

    /** Moves a child of the folder to the position; during a drag with deferred changes only in the grid. */
    public void moveItem(FavoriteItem item, int position) {
        if (item.parent != rootFolder || position < 0 || position >= rootFolder.getChildCount()
                || rootFolder.indexOf(item) == position) {
            return;
        }
        if (DeferredFavoriteMoves.isFeatureEnabled()) {
            rootFolder.detachChild(item);
            rootFolder.addChildAt(position, item);
            deferredItem = item;
            deferredPosition = position;
            notifyDataSetChanged();
        } else {
            AppServices.getFavoriteManager().moveToFolderAt(item, rootFolder, position);
        }
    }

    public void applyDeferredChanges() {
        if (deferredItem != null) {
            AppServices.getFavoriteManager().moveToFolderAt(deferredItem, rootFolder, deferredPosition);
            deferredItem = null;
            deferredPosition = -1;
        }
    }

    /** Joins the dragged item with the target: into it when it is a folder, else into a new folder. */
    public void mergeIntoFolder(FavoriteItem target, FavoriteItem dragged) {
        AppServices.getFavoriteManager().moveFavorite(target, dragged);
    }

    /** Moves the item into the folder; a null folder means out to the top level. */
    public void moveToFolder(FavoriteItem item, FavoriteFolder folder) {
        FavoriteManager manager = AppServices.getFavoriteManager();
        manager.moveToFolder(item, folder != null ? folder : manager.getRootFolder());
    }

    @Override
    public int getCount() {
        return rootFolder.getChildCount() + extraItems.size();
    }

    @Override
    public Object getItem(int position) {
        int children = rootFolder.getChildCount();
        return position < children ? rootFolder.getChild(position) : extraItems.get(position - children);
    }

    @Override
    public long getItemId(int position) {
        return ((FavoriteItem) getItem(position)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return viewAdapter != null ? viewAdapter.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return viewAdapter != null ? viewAdapter.getViewType((FavoriteItem) getItem(position)) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.createView((FavoriteItem) getItem(position), convertView, parent);
    }

    @Override
    public void onChildAdded(FavoriteItem item) {
        int index = rootFolder.indexOf(item);
        for (FavoritesListView.FavoriteListener listener : new ArrayList<>(listeners)) {
            listener.onFavoriteAdded(rootFolder, index);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onChildInserted(FavoriteItem item, int index) {
        for (FavoritesListView.FavoriteListener listener : new ArrayList<>(listeners)) {
            listener.onFavoriteMoved(rootFolder, item, index);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onChildRemoved(FavoriteItem item, int index) {
        for (FavoritesListView.FavoriteListener listener : new ArrayList<>(listeners)) {
            listener.onFavoriteRemoved(rootFolder, item, index);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onChanged(FavoriteItem item, FavoriteItem.FavoriteChange change) {
        for (FavoritesListView.FavoriteListener listener : new ArrayList<>(listeners)) {
            listener.onFavoriteUpdated(rootFolder, item, change);
        }
        notifyDataSetChanged();
    }
}

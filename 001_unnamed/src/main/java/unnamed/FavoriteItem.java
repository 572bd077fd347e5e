/*
 * Abstract base of a favorite entry or folder. Subclasses supply identity, text, URLs and item
 * type. The base keeps parent, group, position and drag state, notifies change and drag listeners,
 * posts activation to the event bus and hands removal to the favorite manager. Default predicates
 * describe a draggable item that is not animating, special, synced or partner content, and
 * subclasses override them.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.android.favorites.FavoriteActivateOperation;

import java.util.LinkedList;
import java.util.List;

public abstract class FavoriteItem {
    public DragListener dragListener;
    public FavoriteFolder parent;
    /**
     * Change listeners are called in registration order by notifyListeners.
     */
    public final List<ChangeListener> changeListeners = new LinkedList<>();
    public FavoriteGroup group = FavoriteGroup.NO;
    public DragState dragState = DragState.DEFAULT;
    /**
     * Stays -1 until something assigns a position.
     */
    public int position = -1;

    public enum DragState {DEFAULT, DRAGGED, FOLDER_TRANSFORM, REMOVED}

    public enum FavoriteChange {FAVORITE_ADDED, FAVORITE_REMOVED, FAVORITE_MOVED, TITLE_CHANGED, URL_CHANGED, ICON_CHANGED, THUMBNAIL_CHANGED}

    public enum FavoriteGroup {
        NO, DEFAULT, OTHER_GROUP, TEM, THIRD_ROW
    }

    public interface ChangeListener {
        void onChanged(FavoriteItem favoriteItem, FavoriteChange favoriteChange);
    }

    public interface DragListener {
        void onDragStateChanged(FavoriteItem favoriteItem, DragState state);
    }

    public abstract String getIconUrl();

    public abstract long getId();

    public abstract boolean isEditable();

    public abstract boolean isFolder();

    public abstract boolean isVisible();

    public abstract FavoriteAdapter.ItemViewType getIconType();

    public abstract String getSearchText();

    public abstract String getTitle();

    public abstract String getUrl();

    public boolean isAnimating() {
        return false;
    }

    public boolean isDraggable() {
        return true;
    }

    /**
     * Whether another favorite dropped on this one makes a folder of the two.
     */
    public boolean canFormFolder() {
        return !isFolder() && isEditable();
    }

    /**
     * Whether a favorite dragged onto this folder may go into it.
     */
    public boolean acceptsDrop() {
        return isFolder() && isEditable();
    }

    public boolean isFolderItem() {
        return false;
    }

    public boolean isSelectable() {
        // False unless a subclass makes isFolderItem() true and the search text also passes the
        // UrlUtils URL check.
        return isFolderItem() && UrlUtils.isGoogleUrl(getSearchText());
    }

    public boolean isSpecial() {
        return false;
    }

    /**
     * True for a favorite that comes from another device through sync.
     */
    public boolean isSynced() {
        return false;
    }

    /**
     * True for a favorite placed by a partner.
     */
    public boolean isPartnerContent() {
        return false;
    }

    public void setDragState(DragState newState) {
        // Setting the same state again does nothing, so the drag listener only hears real
        // transitions; a null listener just skips the callback.
        if (this.dragState != newState) {
            this.dragState = newState;
            if (this.dragListener != null) {
                this.dragListener.onDragStateChanged(this, this.dragState);
            }
        }
    }

    public void notifyListeners(FavoriteItem item, FavoriteChange change) {
        // A listener that adds or removes change listeners from inside onChanged makes this
        // LinkedList iteration throw ConcurrentModificationException.
        for (ChangeListener l : this.changeListeners) {
            l.onChanged(item, change);
        }
    }

    public void setActivated(boolean active) {
        // Activation is not applied here; it is posted as a FavoriteActivateOperation for
        // subscribers on the event bus.
        EventBus.post(new FavoriteActivateOperation(this, active));
    }

    public boolean matchesQuery(String query) {
        // A null or empty query never matches; otherwise the query and the search text must be
        // judged the same site.
        return !TextUtils.isEmpty(query) && UrlUtils.isSameSite(query, getSearchText());
    }

    public void notifyTitleChanged() {
        notifyListeners(this, FavoriteChange.TITLE_CHANGED);
    }

    public void remove() {
        AppServices.getFavoriteManager().removeFavorite(this);
    }
}

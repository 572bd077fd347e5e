/*
 * A folder node in the favorites tree that keeps its children both in an ordered list and in an id
 * index, and tells listeners about changes. insertChild and addChild call addChildAt to place the
 * item, renumber positions and set its parent, then notify this folder's ChildListeners and the
 * folder's own parent. removeChild mirrors this through detachChild. Each child's position must
 * match its list index; updateIndices restores this after every insert or removal, and indexOf
 * relies on it.
 */
package unnamed;

import androidx.collection.LongSparseArray;

import com.opera.android.favorites.FavoriteContainerActivateOperation;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public abstract class FavoriteFolder extends FavoriteItem implements Iterable<FavoriteItem> {
    public interface ChildListener {
        void onChildAdded(FavoriteItem item);

        void onChildInserted(FavoriteItem item, int index);

        void onChildRemoved(FavoriteItem item, int index);
    }

    /**
     * This is a Vector, whose iterator is fail-fast: adding or removing children while iterating
     * this folder throws ConcurrentModificationException.
     */
    public final List<FavoriteItem> children;
    public final List<ChildListener> listeners;
    /**
     * Maps child id to child for direct children only. A second child with the same id replaces
     * the first here, while both stay in children.
     */
    public final LongSparseArray<FavoriteItem> childrenById;

    public FavoriteFolder() {
        super();
        this.children = new Vector<>();
        this.listeners = new LinkedList<>();
        this.childrenById = new LongSparseArray<>(10);
    }

    public abstract boolean canOpen();

    public FavoriteItem getChild(int index) {
        return this.children.get(index);
    }

    public FavoriteItem getChildById(long id) {
        // Searches direct children only; findById also walks subfolders.
        return this.childrenById.get(id, null);
    }

    public abstract Date getDateAdded();

    @Override
    public FavoriteAdapter.ItemViewType getIconType() {
        return FavoriteAdapter.ItemViewType.FOLDER_VIEW_TYPE;
    }

    public int getChildCount() {
        return this.children.size();
    }

    /**
     * Any negative index appends. Listeners are told through onChildAdded whatever the index.
     */
    public void insertChild(int index, FavoriteItem item) {
        this.addChildAt(index, item);
        for (ChildListener listener : this.listeners) {
            listener.onChildAdded(item);
        }

        FavoriteItem owner = this.parent;
        if (owner != null) {
            owner.notifyListeners(this, FavoriteChange.FAVORITE_ADDED);
        }
    }

    public boolean isCollapsible() {
        return false;
    }

    public boolean isSelectable2() {
        return false;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public Iterator<FavoriteItem> iterator() {
        return this.children.iterator();
    }

    public void addChild(FavoriteItem item) {
        this.insertChild(-1, item);
    }

    public void addListener(ChildListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Posts a FavoriteContainerActivateOperation for this folder on the event bus, whatever the
     * argument.
     */
    @Override
    public void setActivated(boolean activated) {
        EventBus.post(new FavoriteContainerActivateOperation(this));
    }

    public int indexOf(FavoriteItem item) {
        // Relies on the child's stored position, so the result is correct only while updateIndices
        // keeps positions in step. A null item or a child of another folder gives -1.
        if (item != null && item.parent == this) {
            return item.position;
        }

        return -1;
    }

    /**
     * Depth-first: this folder's index is checked first, then each subfolder in child order; the
     * first match is returned, or null.
     */
    public FavoriteItem findById(long id) {
        FavoriteItem direct = this.childrenById.get(id, null);
        if (direct != null) {
            return direct;
        }

        for (FavoriteItem child : this.children) {
            if (child instanceof FavoriteFolder) {
                FavoriteItem nested = ((FavoriteFolder) child).findById(id);
                if (nested != null) {
                    return nested;
                }
            }
        }

        return null;
    }

    public final void addChildAt(int index, FavoriteItem item) {
        // Vector.add throws ArrayIndexOutOfBoundsException when index is greater than the child
        // count. Example: with three children, inserting at 1 moves the old children 1 and 2 to
        // indices 2 and 3, and updateIndices(1) renumbers from 1 onward.
        if (index >= 0) {
            this.children.add(index, item);
            this.updateIndices(index);
        } else {
            this.children.add(item);
            this.updateIndices(this.children.size() - 1);
        }

        this.childrenById.put(item.getId(), item);
        item.parent = this;
    }

    public final void detachChild(FavoriteItem item) {
        item.parent = null;
        this.children.remove(item);
        this.childrenById.remove(item.getId());
        // The removed item still holds its old position, which is where the later children now
        // start. Example: removing position 1 of four renumbers the former 2 and 3 to 1 and 2.
        this.updateIndices(item.position);
        item.position = -1;
    }

    public void removeChild(FavoriteItem item) {
        // The index is read before detachChild, because that call resets the item's parent and
        // position, after which indexOf would return -1.
        int index = this.indexOf(item);
        this.detachChild(item);
        for (ChildListener listener : this.listeners) {
            listener.onChildRemoved(item, index);
        }

        FavoriteItem owner = this.parent;
        if (owner != null) {
            owner.notifyListeners(this, FavoriteChange.FAVORITE_REMOVED);
        }
    }

    /**
     * Tells the views of this folder that a child has left it, so they redraw its thumbnails.
     */
    public void refresh() {
        notifyListeners(this, FavoriteChange.FAVORITE_REMOVED);
    }

    /**
     * Sets each child's position to its index, from start to the end; a start at or past the size
     * changes nothing.
     */
    public final void updateIndices(int start) {
        while (start < this.children.size()) {
            this.children.get(start).position = start;
            ++start;
        }
    }
}

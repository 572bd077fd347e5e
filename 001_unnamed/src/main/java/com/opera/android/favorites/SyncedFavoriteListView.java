/*
 * Shows synced favorites as a flat list in which folders expand in place, with their children
 * listed right after the folder row. SyncedFavoritesAdapter keeps the expanded folders sorted by
 * position. It maps each flat list position either to a child of one of those folders or to an
 * item of the root folder. ItemViewBinder inflates and fills rows and ties each row to its item
 * through a change listener stored in the view's tag. The list view listens to the root folder and
 * the adapter listens to each expanded folder, and any child change unbinds all rows and refreshes
 * the list.
 */
package com.opera.android.favorites;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.SyncedIconView;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import unnamed.FavoriteAdapter;
import unnamed.FavoriteFolder;
import unnamed.FavoriteGridAdapter;
import unnamed.FavoriteItem;
import unnamed.FavoriteListViewBase;
import unnamed.FavoritesListView;
import unnamed.FolderCollapsedRunnable;
import unnamed.ScrollToFavoriteRunnable;

public class SyncedFavoriteListView extends FavoriteListViewBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FavoriteFolder.ChildListener {

    /**
     * Receives taps and long presses on rows; while it is null, clicks and long clicks are
     * ignored.
     */
    public FavoriteGridView.FavoriteDragListener itemListener;

    public SyncedFavoriteListView(Context context) {
        super(context);
        // The one-line row height also sets how far a folder expands, which is its child count
        // times this height.
        setItemHeight(getResources().getDimensionPixelSize(R.dimen.listview_item_height_one_line));
    }

    public SyncedFavoriteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemHeight(getResources().getDimensionPixelSize(R.dimen.listview_item_height_one_line));
    }

    public SyncedFavoriteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setItemHeight(getResources().getDimensionPixelSize(R.dimen.listview_item_height_one_line));
    }

    public void setItemListener(FavoriteGridView.FavoriteDragListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onChildAdded(FavoriteItem child) {
        // The refresh is skipped while an expand or collapse animation runs, so the list is not
        // rebuilt under it; inserts and removals below follow the same rule.
        if (isAnimating()) {
            return;
        }
        getAdapter().notifyDataSetChanged();
    }

    public static int getItemHeight(SyncedFavoriteListView list) {
        return list.getItemHeight();
    }

    /**
     * Both animateItem overloads turn an item into its list position and delegate to the base
     * class's animation of that row.
     */
    public final void animateItem(FavoriteItem item, float start, float end, Runnable action) {
        animateItem(item.position, start, end, action);
    }

    @Override
    public void onChildInserted(FavoriteItem child, int index) {
        if (isAnimating()) {
            return;
        }
        getAdapter().notifyDataSetChanged();
    }

    public final void animateItem(FavoriteItem folder, int from, int to, Runnable action) {
        animateItem(folder.position, from, to, action);
    }

    @Override
    public void onChildRemoved(FavoriteItem child, int index) {
        if (isAnimating()) {
            return;
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean isDraggable(View view, int position) {
        // Rows with the folder view id can never be dragged, even when the base class would allow
        // it.
        return super.isDraggable(view, position) && view.getId() != R.id.folder;
    }

    @Override
    public SyncedFavoritesAdapter getAdapter() {
        // The cast holds only while the installed adapter is a SyncedFavoritesAdapter, which
        // setAdapter also requires.
        return (SyncedFavoritesAdapter) super.getAdapter();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Registered once inflation is done, so this view handles its own clicks and long clicks.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemListener == null) {
            return;
        }
        if (isAnimating()) {
            return;
        }

        FavoriteItem item = getAdapter().getItem(position);
        if (item instanceof FavoriteFolder) {
            FavoriteFolder folder = (FavoriteFolder) item;
            // Set before the animation starts, so further clicks, long clicks and child-change
            // refreshes are ignored until it is cleared.
            animating = true;
            if (getAdapter().isExpanded(folder)) {
                // An expanded folder animates with the int overload and ends with
                // FolderCollapsedRunnable. A collapsed one animates from 0 to its full height,
                // e.g. 3 children at 48 px give 144, and then ScrollToFavoriteRunnable runs.
                animateItem(folder, 255, 0, new FolderCollapsedRunnable(this, folder));
            } else {
                animateItem(folder, 0.0f, folder.getChildCount() * itemHeight, new ScrollToFavoriteRunnable(this, folder));
            }
        } else {
            // Tapping a plain item reports it through onItemDropped with the item at that
            // position.
            itemListener.onItemDropped(view, getAdapter().getItem(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemListener == null) {
            return false;
        }
        if (isAnimating()) {
            return false;
        }
        // The long press counts as handled only when onItemDragged returns true.
        return itemListener.onItemDragged(view, getAdapter().getItem(position));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A non-null adapter must be a SyncedFavoritesAdapter: it gets a new ItemViewBinder and
        // this view joins its root folder's listeners. Passing null tears down the old adapter:
        // its rows are unbound, and this view and the folder listener are removed from the folders
        // they were added to.
        if (adapter != null) {
            ((FavoriteGridAdapter) adapter).viewAdapter = new ItemViewBinder();
            ((SyncedFavoritesAdapter) adapter).rootFolder.listeners.add(this);
        } else {
            SyncedFavoritesAdapter old = getAdapter();
            if (old != null) {
                old.unbindViews();
                old.rootFolder.listeners.remove(this);
                for (FavoriteFolder folder : old.folders) {
                    folder.listeners.remove(old.folderListener);
                }
            }
        }
        super.setAdapter(adapter);
    }

    /**
     * Builds and fills rows of both view types and links each row to its item through an
     * ItemChangeListener stored in the view's tag.
     */
    public class ItemViewBinder implements FavoritesListView.FavoriteViewAdapter {

        @Override
        public int getViewType(FavoriteItem item) {
            // Folders use type 1 and every other item uses type 0, matching the two layouts
            // inflated in createView.
            if (item instanceof FavoriteFolder) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View createView(FavoriteItem item, View recyclableView, ViewGroup parent) {
            View view;
            // A reused view is first cleared of its previous item, including the folder reference
            // of a folder row, before it is bound again.
            if (recyclableView != null) {
                recycleView(recyclableView, FavoritesListView.RecycleReason.UNKNOWN);
            }
            if (recyclableView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                int layout = item instanceof FavoriteFolder ? R.layout.synced_list_folder_item : R.layout.synced_list_item;
                view = inflater.inflate(layout, parent, false);
            } else {
                view = recyclableView;
            }
            bindItem(item, view);
            // Any remaining binding is dropped before tagging, so the view holds only the listener
            // added below.
            unbindView(view);

            ItemChangeListener listener = new ItemChangeListener(item, view);
            view.setTag(R.id.grid_view_data_tag_key, listener);
            item.changeListeners.add(listener);
            return view;
        }

        /**
         * Rebinds a row when its item's thumbnail, title or URL changes; other kinds of change are
         * ignored.
         */
        public class ItemChangeListener implements FavoriteItem.ChangeListener {
            /**
             * Held weakly so the listener does not keep a discarded row alive; once the row is
             * collected, the listener removes itself on the item's next change.
             */
            public final WeakReference<View> viewRef;
            public final FavoriteItem item;

            public ItemChangeListener(FavoriteItem item, View view) {
                this.item = item;
                this.viewRef = new WeakReference<>(view);
            }

            @Override
            public void onChanged(FavoriteItem item, FavoriteItem.FavoriteChange change) {
                View view = viewRef.get();
                if (view == null) {
                    item.changeListeners.remove(this);
                } else if (change == FavoriteItem.FavoriteChange.THUMBNAIL_CHANGED ||
                        change == FavoriteItem.FavoriteChange.TITLE_CHANGED ||
                        change == FavoriteItem.FavoriteChange.URL_CHANGED) {
                    bindItem(item, view);
                }
            }
        }

        @Override
        public FavoriteItem getItemForView(View view) {
            // Requires a bound view: without a tag, data is null and reading its item throws.
            ItemChangeListener data = getBinding(view);
            return data.item;
        }

        @Override
        public void recycleView(View view, FavoritesListView.RecycleReason reason) {
            ItemChangeListener data = getBinding(view);
            // An unbound view is left as it is, so a second recycle does nothing.
            if (data == null) {
                return;
            }

            if (data.item instanceof FavoriteFolder) {
                FavoriteSyncListFolder folderIcon = view.findViewById(R.id.folder_list_icon);
                // Clearing the folder from its icon drops the row's reference to the folder.
                folderIcon.setFolder(null);
            }

            unbindView(view);
        }

        public final void bindItem(FavoriteItem item, View view) {
            final int position;
            if (item instanceof FavoriteFolder) {
                // A folder row takes its own position. Its title comes from getIconUrl, and when
                // that is empty a placeholder title is shown in the disabled color.
                position = item.position;
                FavoriteFolder folder = (FavoriteFolder) item;

                FavoriteSyncListFolder folderIcon = view.findViewById(R.id.folder_list_icon);
                folderIcon.setFolder(folder);

                StylingImageView folderArrow = view.findViewById(R.id.arrow);
                // The arrow shows the collapse glyph when the folder is expanded and the expand
                // glyph otherwise.
                boolean expanded = getAdapter().isExpanded(folder);
                int arrowIcon = expanded ? R.string.glyph_synced_folder_collapse : R.string.glyph_synced_folder_expand;
                folderArrow.setImageResource(arrowIcon);

                int colorResId;
                TextView titleView = view.findViewById(com.leanplum.fcm.R.id.title);
                if (TextUtils.isEmpty(folder.getIconUrl())) {
                    colorResId = ContextCompat.getColor(getContext(), R.color.listview_text_color_disabled);
                    titleView.setText(R.string.synced_speed_dials_no_title);
                } else {
                    colorResId = ContextCompat.getColor(getContext(), R.color.text_color);
                    titleView.setText(folder.getIconUrl());
                }

                titleView.setTextColor(colorResId);
            } else {
                // Items of expanded child folders are indented under their folder's position.
                boolean indent = !getAdapter().isRootFolder(item.parent);
                // A child of an expanded folder takes the folder's position instead of its own.
                position = indent ? item.parent.position : item.position;

                Resources res = getResources();
                // Indented rows get the indent padding plus the normal start padding, e.g. 16 + 16
                // = 32 px; root rows get only the start padding, and the total is passed to
                // setEndGravity.
                int padding = indent ? res.getDimensionPixelSize(R.dimen.synced_list_item_horizontal_padding_indent) : 0;
                padding += res.getDimensionPixelSize(R.dimen.listview_item_padding_start);

                LayoutDirectionLinearLayout container = (LayoutDirectionLinearLayout) view;
                container.setEndGravity(padding);

                TextView title = view.findViewById(com.leanplum.fcm.R.id.title);
                title.setText(item.getIconUrl());

                SyncedIconView icon = view.findViewById(R.id.grid_icon);
                icon.setIconName(item.getSearchText());
            }

            // Records the position chosen above on the view.
            setViewPosition(view, position);

            // Every bind resets the highlight, so a reused view does not keep an earlier one.
            setViewHighlighted(view, false);
        }

        public final void unbindView(View view) {
            ItemChangeListener data = getBinding(view);
            if (data == null) {
                return;
            }
            // Detaches the listener from the item and clears the tag, so the item stops updating
            // this view.
            data.item.changeListeners.remove(data);
            view.setTag(R.id.grid_view_data_tag_key, null);
        }

        public final ItemChangeListener getBinding(View view) {
            return (ItemChangeListener) view.getTag(R.id.grid_view_data_tag_key);
        }
    }

    /**
     * Extends the grid adapter with inline folder expansion: expanded folders are tracked in
     * ascending position order, and their children are counted and returned as extra rows.
     */
    public static class SyncedFavoritesAdapter extends FavoriteGridAdapter {

        /**
         * A single shared listener is added to each expanded folder; any child change there
         * refreshes the whole list.
         */
        public final FolderChangeListener folderListener = new FolderChangeListener();
        public final List<FavoriteFolder> folders = new LinkedList<>();
        /**
         * Holds every view handed out by getView since the last unbind, so all of them can be
         * detached from their items at once.
         */
        public final Set<View> boundViews = new HashSet<>();

        public SyncedFavoritesAdapter(FavoriteFolder root) {
            super(root);
        }

        /**
         * Expands (add true) or collapses a folder. Adding inserts before the first folder with a
         * greater position, which keeps the list sorted, and returns early if an equal folder is
         * met first; e.g. with folders at 2 and 7, a folder at 5 goes between them. Removing stops
         * at the first greater position and matches by identity.
         */
        public void updateFolder(FavoriteFolder folder, boolean add) {
            final int position = folder.position;
            ListIterator<FavoriteFolder> iterator = folders.listIterator();
            if (add) {
                while (iterator.hasNext()) {
                    FavoriteFolder element = iterator.next();
                    if (element.position > position) {
                        iterator.previous();
                        iterator.add(folder);
                        folder.listeners.add(folderListener);
                        notifyDataSetChanged();
                        return;
                    } else if (element.equals(folder)) {
                        return;
                    }
                }
                // No folder with a greater position was found, so the folder goes at the end.
                folders.add(folder);
                folder.listeners.add(folderListener);
                notifyDataSetChanged();
            } else {
                while (iterator.hasNext()) {
                    FavoriteFolder element = iterator.next();
                    if (element.position > position) {
                        break;
                    } else if (element == folder) {
                        iterator.remove();
                        folder.listeners.remove(folderListener);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        public boolean isExpanded(FavoriteFolder folder) {
            // A folder counts as expanded when the list holds one equal to it.
            for (FavoriteFolder item : folders) {
                if (item.equals(folder)) {
                    return true;
                }
            }
            return false;
        }

        public final void unbindViews() {
            for (View view : boundViews) {
                // Each view is recycled through the binder, which removes its change listener, and
                // then the set is emptied.
                viewAdapter.recycleView(view, FavoritesListView.RecycleReason.UNKNOWN);
            }
            boundViews.clear();
        }

        @Override
        public int getCount() {
            // Root items plus the children of every expanded folder, e.g. 5 root items with a
            // 3-child folder expanded give 8.
            int count = super.getCount();
            for (FavoriteFolder folder : folders) {
                count += folder.getChildCount();
            }
            return count;
        }

        @Override
        public FavoriteItem getItem(int position) {
            // Walks the expanded folders in position order, treating folder positions as root
            // indices. A position within a folder's child count after it maps to child (position −
            // folderPosition − 1). A position past all of its children is shifted back by the
            // child count. E.g. for a folder at 2 with 3 children: 4 gives child 1, 6 becomes root
            // item 3, and 2 stays the folder itself.
            for (FavoriteFolder folder : folders) {
                final int folderPosition = folder.position;
                if (folderPosition >= position) {
                    break;
                } else {
                    int folderIndex = position - folderPosition;
                    if (folderIndex <= folder.getChildCount()) {
                        return folder.getChild(folderIndex - 1);
                    } else {
                        position -= folder.getChildCount();
                    }
                }
            }
            return (FavoriteItem) super.getItem(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoriteItem item = getItem(position);
            View view = viewAdapter.createView(item, convertView, parent);
            // Tracked so that unbindViews can release the view on the next refresh.
            boundViews.add(view);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Every row is unbound before the refresh, so no old view keeps listening to an item.
            unbindViews();

            if (!folders.isEmpty()) {
                for (ListIterator<FavoriteFolder> it = folders.listIterator(); it.hasNext(); ) {
                    FavoriteFolder folder = it.next();
                    // Folders whose position has gone negative are dropped from the expanded set
                    // and lose the folder listener, so getCount and getItem no longer count them.
                    if (folder.position < 0) {
                        it.remove();
                        folder.listeners.remove(folderListener);
                    }
                }
            }

            super.notifyDataSetChanged();
        }

        public class FolderChangeListener implements FavoriteFolder.ChildListener {
            @Override
            public void onChildAdded(FavoriteItem item) {
                notifyDataSetChanged();
            }

            @Override
            public void onChildInserted(FavoriteItem item, int index) {
                notifyDataSetChanged();
            }

            @Override
            public void onChildRemoved(FavoriteItem item, int index) {
                notifyDataSetChanged();
            }
        }
    }
}

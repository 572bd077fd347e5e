/*
 * RecyclerView adapter listing the saved-page children of one favorite folder. It sorts them
 * either by getIconUrl text or by descending position. The constructor keeps only SavedPageItem
 * children and registers as a listener on each of them and on the folder. Removals and title
 * changes from those listeners update the list and notify the view. The view holder's bound item
 * is bound when the row attaches, unbound when it detaches, and recycled when the holder is
 * rebound or recycled.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SavedPagesAdapter extends RecyclerView.Adapter implements FavoriteItem.ChangeListener, FavoriteFolder.ChildListener {

    public final FavoriteFolder source;
    public final PageActionListener actionListener;

    /**
     * Compares getIconUrl values, which are also what each row shows as its title, using the
     * Collator of the default locale.
     */
    public static final Comparator<FavoriteItem> titleComparator = (o1, o2) ->
            java.text.Collator.getInstance().compare(o1.getIconUrl(), o2.getIconUrl());
    /**
     * Sorts by descending position. For positions 5 and 2, 2 − 5 = −3, so the item at 5 comes
     * first.
     */
    public static final Comparator<FavoriteItem> recentComparator = (o1, o2) ->
            o2.position - o1.position;

    public Comparator<FavoriteItem> comparator;
    public final List<SavedPageItem> items;

    public SavedPagesAdapter(FavoriteFolder source, PageActionListener actionListener, boolean sortByTitle) {
        this.source = source;
        this.actionListener = actionListener;
        this.comparator = sortByTitle ? titleComparator : recentComparator;
        this.items = new ArrayList<>();

        // A null folder leaves an empty list and registers no listeners.
        if (source == null) return;

        for (FavoriteItem child : source) {
            if (child instanceof SavedPageItem) {
                child.changeListeners.add(this);
                items.add((SavedPageItem) child);
            }
        }
        Collections.sort(items, comparator);

        source.listeners.add(this);
    }

    public final void sortItems() {
        Collections.sort(items, comparator);
        notifyDataSetChanged();
    }

    // SavedPagesList.ChildListener

    @Override public void onChildAdded(FavoriteItem child) { }
    @Override public void onChildInserted(FavoriteItem child, int position) { }
    @Override public void onChildRemoved(FavoriteItem child, int position) {
        // The change listener is dropped for any child type. The list is then updated only for a
        // SavedPageItem that is actually present, with a single-item removal notice.
        child.changeListeners.remove(this);
        if (!(child instanceof SavedPageItem))
            return;
        int index = items.indexOf(child);
        if (index < 0)
            return;
        items.remove(index);
        notifyItemRemoved(index);
    }

    // FavoriteItem.ChangeListener

    @Override public void onChanged(FavoriteItem item, FavoriteItem.FavoriteChange what) {
        // Only title changes matter. The list is resorted only in title order, because position
        // order does not depend on the title. Both branches redraw every row.
        if (what == FavoriteItem.FavoriteChange.TITLE_CHANGED) {
            if (isSortedByTitle()) {
                Collections.sort(items, comparator);
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public boolean isSortedByTitle() {
        return comparator == titleComparator;
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        SavedPageViewHolder pageHolder = (SavedPageViewHolder) holder;

        final SavedPageItem page = items.get(pos);
        // The holder's previous item is recycled before the new one replaces it, so it does not
        // stay attached to a reused holder.
        if (pageHolder.boundItem != null)
            pageHolder.recycle(pageHolder.boundItem);
        pageHolder.boundItem = page;

        SavedPageItem item = pageHolder.boundItem;

        pageHolder.titleView.setText(item.getIconUrl());
        pageHolder.urlView.setText(item.getSearchText());

        PageThumbnail thumbnail = item.status;
        if (thumbnail != null)
            pageHolder.showStatus(thumbnail);

        // A row click calls onRepairClicked, a menu click calls onOpenClicked, and a long click
        // calls onLongClicked, each with the item bound here.
        pageHolder.itemView.setOnClickListener(v -> pageHolder.onRepairClicked(item, v));
        pageHolder.menuContainer.setOnClickListener(v -> pageHolder.onOpenClicked(item, v));
        pageHolder.itemView.setOnLongClickListener(v -> pageHolder.onLongClicked(item, v));
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = BuilderUtil.inflateLayout(parent, R.layout.saved_page_item, parent, false);
        return new SavedPageViewHolder(root, actionListener);
    }

    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        SavedPageViewHolder savedHolder = (SavedPageViewHolder) holder;
        // Binding happens on attach and unbinding on detach, so a bound item is only active while
        // its row is on screen.
        if (savedHolder.boundItem != null)
            savedHolder.bind(savedHolder.boundItem);
    }

    @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        SavedPageViewHolder savedHolder = (SavedPageViewHolder) holder;
        if (savedHolder.boundItem != null)
            savedHolder.unbind(savedHolder.boundItem);
        super.onViewDetachedFromWindow(holder);
    }

    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        SavedPageViewHolder savedHolder = (SavedPageViewHolder) holder;
        if (savedHolder.boundItem != null) {
            savedHolder.recycle(savedHolder.boundItem);
            // Clearing boundItem stops later attach and detach calls from touching an item the
            // holder no longer shows.
            savedHolder.boundItem = null;
        }
    }
}

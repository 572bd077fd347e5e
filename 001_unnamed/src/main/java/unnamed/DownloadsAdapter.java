/*
 * Shows the filtered, sorted list of confirmed downloads in a RecyclerView with an optional header
 * row, swipe-to-delete with an undo row, selection mode and live row updates. reloadDownloads
 * rebuilds list from the download manager, and every adapter position is a list index shifted by
 * getHeaderCount. View types 1, 2 and 0 mark the header, the pending-undo row and normal download
 * rows. A swipe stores the download's id in undoHelper and rebinds that row as an undo row; the
 * callback handed to undoHelper later removes and cancels that download. Download events and
 * selection changes rebind visible holders, and the attach and detach callbacks add and remove
 * each holder's listeners in pairs.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.downloads.DownloadAddedEvent;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadEvent;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadOpenedEvent;
import com.opera.android.downloads.DownloadQueueStateChangedEvent;
import com.opera.android.downloads.DownloadRemovedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.DownloadsFragment;
import com.opera.mini.nativc.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the UndoCallback through removeAll and onItemsAdded, and as the selection listener
 * through onSelectionChanged and onSelectionModeChanged, both of which rebind visible rows.
 */
public class DownloadsAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements UndoCallback<Download>, DownloadContextMenu.ContextListener, DownloadItemViewHolder.ItemListener, SelectionController.Listener {
    /**
     * Holds the id of the single download whose swipe removal is pending. While pendingValue
     * equals a download's id, getItemViewType shows that row as an undo row.
     */
    public final DelayedIntDispatcher undoHelper;
    /**
     * While its active flag is set, getMovementFlags returns 0, so no row can be swiped during
     * selection mode.
     */
    public final SelectionController selectionTracker;
    public final RecyclerView recyclerView;
    /**
     * The one header view: every header holder made in onCreateViewHolder wraps this same
     * instance, which works because getHeaderCount is at most 1.
     */
    public final View placeholderView;
    /**
     * Together with the confirmed flag, decides which of the manager's downloads reloadDownloads
     * keeps.
     */
    public final ItemPredicate filter;
    /**
     * Must be a DownloadsFragment.DefaultConfig. getHeaderCount casts it, and any other type
     * throws ClassCastException there.
     */
    public final DownloadActionHandler callbacks;
    /**
     * Replaced as a whole by reloadDownloads. Its comparator matches the current sortOrder.
     */
    public DownloadList list;
    public final DownloadsFragment fragment;
    public DownloadSort sortOrder;
    public Listener listener;
    public final ListenerSet adapterObservers = new ListenerSet();
    public final DownloadEventListener eventListener;
    /**
     * The sort order is kept in these preferences under the key download_comparator.
     */
    public SharedPreferences prefs = AppServices.getPreferences(PrefCategory.DOWNLOADS);
    /**
     * When its download gets a status event, or this holder leaves the window, helper's open popup
     * is closed.
     */
    public DownloadItemViewHolder attachedHolder;
    /**
     * Built from the selected glyph drawn over a grey600 tinted circle, and passed to every
     * download item holder.
     */
    public final IconFlipAnimator.ImageRequestOptions deleteIcon;
    public DownloadContextMenu helper;
    /**
     * Set by the fragment; removes a download from the list, moving its player on first.
     */
    public RemoveHandler removeHandler;
    public final SpeedState speedState = new SpeedState();

    public interface RemoveHandler
    {
        void onRemove(Download download);
    }

    /**
     * When the visible speed labels were last refreshed; 0 makes the next updateSpeeds() refresh
     * at once.
     */
    public static class SpeedState
    {
        public long lastUpdate;
    }
    
    /**
     * Rebinds rows in answer to download and queue events.
     */
    public class DownloadEventListener
    {
        @Timed
        public void onDownloadEvent(final DownloadEvent event) {
            // Added events rebuild the whole list only when shouldRefreshFor agrees. An
            // unconfirmed added download is ignored until its confirmation event inserts it.
            if (event.isAdded) {
                if (DownloadsAdapter.this.shouldRefreshFor(event)) {
                    DownloadsAdapter.this.reloadDownloads();
                    DownloadsAdapter.this.notifyDataSetChanged();
                }
            }
            else if (!(event instanceof DownloadProgressEvent) && !(event instanceof DownloadOpenedEvent)) {
                // Confirmation reloads first, because reloadDownloads keeps only confirmed
                // downloads. The row is then inserted at its sorted index plus the header count.
                if (event instanceof DownloadConfirmedEvent) {
                    DownloadsAdapter.this.reloadDownloads();
                    final DownloadsAdapter downloadsAdapter = DownloadsAdapter.this;
                    downloadsAdapter.notifyItemInserted(downloadsAdapter.toAdapterPosition(downloadsAdapter.list.items.indexOf(event.download)));
                }
                // Every other event that is neither progress nor opened rebinds that download's
                // row without animation. findHolder returns null when the row is off screen.
                final DownloadItemViewHolder holder = DownloadsAdapter.this.findHolder(event.download);
                if (holder != null) {
                    holder.bindState(false, true);
                }
            }
            // Checked apart from the branches above, so any status event can close the open popup
            // belonging to this download's row.
            if (event instanceof DownloadStatusEvent) {
                final RecyclerView.ViewHolder attachedHolder = DownloadsAdapter.this.attachedHolder;
                if (attachedHolder != null && attachedHolder.getItemId() == event.download.id) {
                    final DropDownPopupMenu.MenuCloseEvent closeEvent = DownloadsAdapter.this.helper.closeEvent;
                    if (closeEvent != null) {
                        ((DropDownPopupMenu.Popup.Handle)closeEvent).close();
                    }
                }
            }
        }
        
        @Timed
        public void onQueueStateChanged(final DownloadQueueStateChangedEvent downloadQueueStateChangedEvent) {
            // A queue change is not tied to one download, so every visible download holder rebinds
            // without animation.
            DownloadsAdapter.this.refreshVisibleHolders(false);
        }
    }
    
    /**
     * The sorted items plus the comparator that ordered them. setSortOrder swaps the comparator
     * and re-sorts items in place.
     */
    public static final class DownloadList
    {
        public final List<Download> items;
        public Comparator<Download> comparator;
        
        public DownloadList(final List<Download> items, final Comparator<Download> comparator) {
            this.items = items;
            this.comparator = comparator;
        }
        
        public int size() {
            return this.items.size();
        }
        
        /**
         * Linear scan by id that returns the first match, or null once the download is no longer
         * in the list.
         */
        public Download findById(final long id) {
            for (final Download download : this.items) {
                if (download.id == id) {
                    return download;
                }
            }
            return null;
        }
    }
    
    /**
     * Sort orders, each with the int value stored in preferences. SIZE, TIME and TYPE fall back to
     * NAME when their own key ties, so equal sizes or times still come out in name order.
     */
    public enum DownloadSort
    {
        NAME(0, new Comparator<Download>() {
            @Override
            public int compare(final Download first, final Download second) {
                // Collator.getInstance uses the default locale, so names compare by language rules
                // rather than raw char codes.
                return Collator.getInstance().compare(first.getDisplayNameOrFile(), second.getDisplayNameOrFile());
            }
        }), 
        SIZE(1, new Comparator<Download>() {
            @Override
            public int compare(final Download first, final Download second) {
                // Arguments are swapped so larger downloads come first; a 5 MB file sorts before a
                // 2 MB one.
                final int order = DeviceUtils.compareLongs(second.totalBytes, first.totalBytes);
                if (order == 0) {
                    return DownloadSort.NAME.comparator.compare(first, second);
                }
                return order;
            }
        }), 
        TIME(2, new Comparator<Download>() {
            @Override
            public int compare(final Download first, final Download second) {
                // Arguments are swapped so the newest creationTime comes first.
                final int order = DeviceUtils.compareLongs(second.creationTime, first.creationTime);
                if (order == 0) {
                    return DownloadSort.NAME.comparator.compare(first, second);
                }
                return order;
            }
        }), 
        TYPE(3, new Comparator<Download>() {
            @Override
            public int compare(final Download first, final Download second) {
                // Groups downloads by the name of their media type constant, compared with the
                // collator.
                final int order = Collator.getInstance().compare(first.getMediaType().name(), second.getMediaType().name());
                if (order == 0) {
                    return DownloadSort.NAME.comparator.compare(first, second);
                }
                return order;
            }
        });
        
        public final Comparator<Download> comparator;
        public final int value;
        
        private DownloadSort(final int value, final Comparator<Download> comparator) {
            this.value = value;
            this.comparator = comparator;
        }
        
        /**
         * Returns null for a value no constant has, such as 7; loadSortOrder turns that into TIME.
         */
        public static DownloadSort fromValue(final int value) {
            for (final DownloadSort downloadSort : values()) {
                if (downloadSort.value == value) {
                    return downloadSort;
                }
            }
            return null;
        }
    }
    
    public static class UndoViewHolder extends RecyclerView.ViewHolder
    {
        public UndoViewHolder(final View view) {
            super(view);
        }
    }
    
    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder
    {
        public PlaceholderViewHolder(final View view) {
            super(view);
        }
    }
    
    public interface Listener
    {
    }
    
    /**
     * Paints a background and delete icon under a row while it is swiped, and turns a finished
     * swipe into a pending removal.
     */
    public class SwipeDeleteCallback extends ItemTouchHelper.Callback
    {
        public final int leftInset;
        public final int dividerHeight;
        public final Rect bounds;
        public final Paint backgroundPaint;
        public final Paint dividerPaint;
        public final Drawable deleteIcon;
        
        public SwipeDeleteCallback() {
            // The 24 dp icon inset and 1 dp divider height are converted to pixels once per
            // callback.
            this.leftInset = (int)DeviceUtils.dpToPx(24.0f);
            this.dividerHeight = (int)DeviceUtils.dpToPx(1.0f);
            this.bounds = new Rect();
            this.backgroundPaint = new Paint();
            this.dividerPaint = new Paint();
            this.backgroundPaint.setColor(ContextCompat.getColor(DownloadsAdapter.this.recyclerView.getContext(), R.color.swipe_delete_bg));
            this.dividerPaint.setColor(ContextCompat.getColor(DownloadsAdapter.this.recyclerView.getContext(), R.color.black_12));
            this.deleteIcon = GlyphDrawables.loadDrawable(DownloadsAdapter.this.recyclerView.getContext(), R.string.glyph_download_action_delete);
        }
        
        @Override
        public void onChildDraw(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.ViewHolder holder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
            final int intrinsicWidth = this.deleteIcon.getIntrinsicWidth();
            final int intrinsicHeight = this.deleteIcon.getIntrinsicHeight();
            final View itemView = holder.itemView;
            // Starts from the row's frame, shifted by any vertical translation so the background
            // follows a row that is animating.
            this.bounds.set(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
            this.bounds.offset(0, (int)itemView.getTranslationY());
            // Swiping left, the strip runs back from the right edge by the swipe distance: a row
            // ending at 1080 px with dX = -300 gives bounds.left 780. Swiping right, it runs from
            // the row's left edge to x = dX, so dX = 200 gives bounds.right 200.
            if (dX < 0.0f) {
                final Rect bounds = this.bounds;
                bounds.left = bounds.right + (int)dX;
            }
            else {
                this.bounds.right = (int)dX;
            }
            // The icon sits on the uncovered side: at x = leftInset when swiping right, or
            // leftInset plus its own width in from the right edge when swiping left. It is centred
            // vertically in bounds.
            int iconLeft;
            if (dX >= 0.0f) {
                iconLeft = this.leftInset;
            }
            else {
                iconLeft = this.bounds.right - this.leftInset - intrinsicWidth;
            }
            final int iconTop = this.bounds.top + (this.bounds.height() - intrinsicHeight) / 2;
            this.deleteIcon.setBounds(iconLeft, iconTop, iconLeft + intrinsicWidth, iconTop + intrinsicHeight);
            // The clip keeps the icon inside the revealed strip while dX is still small. Restoring
            // before super removes the clip before the row itself is drawn.
            canvas.save();
            canvas.clipRect(this.bounds);
            canvas.drawRect(this.bounds, this.backgroundPaint);
            this.deleteIcon.draw(canvas);
            canvas.restore();
            // super draws the row at its translated position. The dividers below are drawn only
            // while the user is still dragging.
            super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
            if (!isCurrentlyActive) {
                return;
            }
            canvas.save();
            // Translating by dX moves the 1 dp top and bottom dividers with the row.
            canvas.translate(dX, 0.0f);
            canvas.drawRect((float)itemView.getLeft(), (float)itemView.getTop(), (float)itemView.getRight(), (float)(itemView.getTop() + this.dividerHeight), this.dividerPaint);
            canvas.drawRect((float)itemView.getLeft(), (float)(itemView.getBottom() - this.dividerHeight), (float)itemView.getRight(), (float)itemView.getBottom(), this.dividerPaint);
            canvas.restore();
        }
        
        @Override
        public void onSwiped(final RecyclerView.ViewHolder holder, final int direction) {
            // A running download is paused first, so it does not keep downloading while the undo
            // row is shown.
            final DownloadItemViewHolder downloadItemViewHolder = (DownloadItemViewHolder)holder;
            final Download item = downloadItemViewHolder.item;
            if (item.isInProgress()) {
                item.pause(true);
            }
            final DelayedIntDispatcher undoHelper = DownloadsAdapter.this.undoHelper;
            // undoHelper holds only one id, so any earlier pending swipe is flushed before
            // pendingValue is overwritten.
            undoHelper.flush();
            // The swiped view goes back to zero translation, so the rebound undo row appears in
            // place.
            downloadItemViewHolder.itemView.setTranslationX(0.0f);
            undoHelper.pendingValue = downloadItemViewHolder.item.id;
            // The change notice makes getItemViewType return 2 for this id, so the row is rebound
            // as an undo row.
            undoHelper.owner.notifyItemChanged(downloadItemViewHolder.getAdapterPosition());
            // the download is removed once the undo period has passed
            MainThreadUtils.postDelayed(undoHelper.timeoutRunnable, 6000L);
        }
        
        @Override
        public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder holder, final RecyclerView.ViewHolder target) {
            return false;
        }
        
        @Override
        public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder holder) {
            // Only download rows, type 0, can be swiped; header and undo rows return 0. 3084 is
            // LEFT plus RIGHT (4 + 8 = 12) in the idle bits, plus the same value shifted into the
            // swipe bits (12 << 8 = 3072).
            if (holder.getItemViewType() != 0) {
                return 0;
            }
            if (DownloadsAdapter.this.selectionTracker.active) {
                return 0;
            }
            // swipe left or right, no dragging
            return 3084;
        }
    }
    
    public DownloadsAdapter(final DownloadsFragment fragment, final RecyclerView recyclerView, final View placeholderView, final DownloadActionHandler downloadActionHandler, final ItemPredicate filter) {
        this.eventListener = new DownloadEventListener();
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.placeholderView = placeholderView;
        // Field initialisers run before this body, so prefs is ready here. sortOrder must be set
        // before reloadDownloads, which reads its comparator.
        this.sortOrder = this.loadSortOrder();
        this.callbacks = downloadActionHandler;
        this.filter = filter;
        new ItemTouchHelper(new SwipeDeleteCallback()).attachToRecyclerView(recyclerView);
        // Given the pending id, the download is looked up in this list. Its row is notified as
        // removed unless the fragment is being removed. If the manager still lists the download,
        // it is cancelled and dropped from the manager's list.
        this.undoHelper = new DelayedIntDispatcher(this, new OnResultCallback() {
            @Override
            public void onResult(final Object o) {
                final Download download = DownloadsAdapter.getList(DownloadsAdapter.this).findById(((Integer) o).intValue());
                if (download != null) {
                    if (!fragment.isRemoving()) {
                        removeAll(Collections.singletonList(download));
                    }
                    final DownloadManager downloadManager = AppServices.getDownloadManager();
                    if (downloadManager.downloads.contains(download)) {
                        download.cancel();
                        downloadManager.removeFromList(download);
                    }
                }
            }
        });
        // Stable ids let findViewHolderForItemId find rows by download id. Without them,
        // RecyclerView returns no holder from that lookup.
        this.setHasStableIds(true);
        this.selectionTracker = new SelectionController(this);
        // The adapter listens to its own selection controller so that selection changes rebind
        // rows.
        this.selectionTracker.listeners.add(this);
        final Context context = recyclerView.getContext();
        this.deleteIcon = new IconFlipAnimator.ImageRequestOptions(GlyphDrawables.loadDrawable(context, R.string.glyph_download_selected), DownloadUtils.getTintedCircle(context, ContextCompat.getColor(context, R.color.grey600)));
        // The list is built last, once sortOrder and filter are both set.
        this.reloadDownloads();
    }
    
    public static DownloadList getList(final DownloadsAdapter adapter) {
        return adapter.list;
    }
    
    public static void pauseIfPossible(final Download download) {
        if (download.isInProgress()) {
            download.pause(true);
        }
    }
    
    /**
     * Shifts a list index past the header. With a header shown, list index 3 becomes adapter
     * position 4; without one, it stays 3.
     */
    public final int toAdapterPosition(final int position) {
        return this.getHeaderCount() + position;
    }
    
    public final DownloadItemViewHolder findHolder(final Download download) {
        // Null when the row is off screen or is not a download row.
        final RecyclerView.ViewHolder viewHolderForItemId = this.recyclerView.findViewHolderForItemId(download.id);
        DownloadItemViewHolder downloadItemViewHolder;
        if (viewHolderForItemId instanceof DownloadItemViewHolder) {
            downloadItemViewHolder = (DownloadItemViewHolder)viewHolderForItemId;
        }
        else {
            downloadItemViewHolder = null;
        }
        return downloadItemViewHolder;
    }
    
    public final DownloadSort loadSortOrder() {
        // When nothing is stored yet, TIME's value is used as the default.
        final int value = this.prefs.getInt("download_comparator", DownloadSort.TIME.value);
        final DownloadSort sort = DownloadSort.fromValue(value);
        return (sort == null) ? DownloadSort.TIME : sort;
    }
    
    @Override
    public ItemSnapshot<Download> removeAll(final Collection<Download> collection) {
        // Each snapshot entry's index is used as a list index. The entry's download is paused if
        // it is running, and its adapter position is notified as removed.
        final ItemSnapshot<Download> snapshot = ItemSnapshot.of(collection, this.list.items);
        if (!snapshot.isEmpty()) {
            for (final ItemSnapshotEntry<Download> entry : snapshot) {
                pauseIfPossible(entry.item);
                this.notifyItemRemoved(this.toAdapterPosition(entry.index));
            }
        }
        return snapshot;
    }
    
    @Override
    public void onSelectionChanged(final SelectionController controller, final long id, final boolean selected) {
        // Only the changed id's visible row rebinds, with animation but without a full refresh.
        final RecyclerView.ViewHolder viewHolderForItemId = this.recyclerView.findViewHolderForItemId(id);
        DownloadItemViewHolder downloadItemViewHolder;
        if (viewHolderForItemId instanceof DownloadItemViewHolder) {
            downloadItemViewHolder = (DownloadItemViewHolder)viewHolderForItemId;
        }
        else {
            downloadItemViewHolder = null;
        }
        if (downloadItemViewHolder == null) {
            return;
        }
        downloadItemViewHolder.bindState(true, false);
    }
    
    @Override
    public void onSelectionModeChanged(final SelectionController controller, final boolean active) {
        // Entering or leaving selection mode affects every visible row, so all of them rebind with
        // animation.
        this.refreshVisibleHolders(true);
    }
    
    public void setSortOrder(final DownloadSort sortOrder, final boolean persist) {
        // Choosing the same order again does nothing: no flush, no re-sort and no write.
        if (this.sortOrder == sortOrder) {
            return;
        }
        // A pending swipe is flushed before the re-sort, because the full rebind below reorders
        // the rows.
        this.undoHelper.flush();
        this.sortOrder = sortOrder;
        this.list.comparator = this.sortOrder.comparator;
        Collections.sort(this.list.items, this.list.comparator);
        this.notifyDataSetChanged();
        // With persist false, the new order lasts only for this adapter; loadSortOrder still
        // returns the stored one.
        if (persist) {
            this.prefs.edit().putInt("download_comparator", this.sortOrder.value).apply();
        }
    }
    
    @Override
    public void onItemsAdded(final ItemSnapshot<Download> snapshot) {
        // Insertions are notified only when snapshot.matches the current items; otherwise nothing
        // is notified.
        if (snapshot.matches(this.list.items)) {
            final Iterator<ItemSnapshotEntry<Download>> iterator = snapshot.iterator();
            while (iterator.hasNext()) {
                this.notifyItemInserted(this.toAdapterPosition(iterator.next().index));
            }
        }
    }
    
    public void refreshVisibleHolders(final boolean animate) {
        // Walks only the attached children, so off-screen holders are not touched.
        for (int i = 0; i < this.recyclerView.getChildCount(); ++i) {
            final RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(this.recyclerView.getChildAt(i));
            if (childViewHolder instanceof DownloadItemViewHolder) {
                ((DownloadItemViewHolder)childViewHolder).bindState(animate, true);
            }
        }
    }
    
    /**
     * Refreshes the speed labels of the visible in-progress rows, at most once a second.
     */
    public void updateSpeeds() {
        final long now = SystemClock.uptimeMillis();
        // With lastUpdate at 10000 ms, a call at 10500 returns early, while a call at 11000
        // refreshes and stores 11000. uptimeMillis does not jump when the wall clock is changed.
        if (this.speedState.lastUpdate != 0L && now - this.speedState.lastUpdate < 1000L) {
            return;
        }
        this.speedState.lastUpdate = now;
        for (int i = 0; i < this.recyclerView.getChildCount(); ++i) {
            final RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(this.recyclerView.getChildAt(i));
            if (childViewHolder instanceof DownloadItemViewHolder) {
                final DownloadItemViewHolder holder = (DownloadItemViewHolder)childViewHolder;
                // Rows whose item is null or not in progress keep their current label.
                if (holder.item != null && holder.item.isInProgress()) {
                    holder.updateSpeedLabel();
                }
            }
        }
    }
    
    /**
     * Removed events matter only for downloads this list holds, and added events only for
     * confirmed downloads (an unconfirmed one is inserted once confirmed); all other events refresh.
     */
    public final boolean shouldRefreshFor(final DownloadEvent downloadEvent) {
        final boolean removed = downloadEvent instanceof DownloadRemovedEvent;
        boolean refresh = true;
        if (removed) {
            refresh = this.list.items.contains(downloadEvent.download);
        }
        else if (downloadEvent instanceof DownloadAddedEvent) {
            refresh = downloadEvent.download.confirmed;
        }
        return refresh;
    }
    
    public int getHeaderCount() {
        // Returns 1 when the header is shown and 0 otherwise. Every position conversion in this
        // adapter adds or subtracts this count.
        return ((DownloadsFragment.DefaultConfig)this.callbacks).isHeaderVisible() ? 1 : 0;
    }
    
    public Download getDownload(final int position) {
        // Takes a list index, not an adapter position, so callers subtract getHeaderCount first.
        return this.list.items.get(position);
    }
    
    public void openDownload(final Download download) {
        // Downloads that are not completed are not opened.
        if (!download.isCompleted()) {
            return;
        }
        AppServices.getDownloadManager().open(download, this.recyclerView.getContext(), false, false);
    }
    
    public List<Download> getSelectedDownloads() {
        final Set<Long> ids = this.selectionTracker.getSelectedIds();
        final List<Download> selected = new ArrayList<>();
        for (final Long id : ids) {
            // Selected ids with no download left in the list are skipped, so the result can be
            // shorter than the selection.
            final Download download = this.list.findById(id.longValue());
            if (download == null) {
                continue;
            }
            selected.add(download);
        }
        return selected;
    }
    
    /**
     * Rebuilds the list from the manager, keeping only confirmed downloads the filter accepts,
     * sorted by the current order.
     */
    public void reloadDownloads() {
        final List<Download> downloads = AppServices.getDownloadManager().getDownloads();
        final Comparator<Download> comparator = this.sortOrder.comparator;
        final ItemPredicate filter = this.filter;
        // Filtering and sorting work on a copy, so the manager's own list is neither pruned nor
        // reordered.
        final List<Download> shown = new ArrayList<>(downloads);
        final Iterator<Download> iterator = shown.iterator();
        while (iterator.hasNext()) {
            final Download download = iterator.next();
            if (download.confirmed && filter.test(download)) {
                continue;
            }
            iterator.remove();
        }
        Collections.sort(shown, comparator);
        this.list = new DownloadList(shown, comparator);
    }
    
    @Override
    public int getItemCount() {
        // For example, 5 shown downloads plus a header give 6 rows.
        return this.list.size() + this.getHeaderCount();
    }
    
    @Override
    public long getItemId(final int position) {
        ((DownloadsFragment.DefaultConfig)this.callbacks).isHeaderVisible();
        // Position 0 is treated as the header here only when a header is shown.
        if (position < this.getHeaderCount()) {
            // The header row uses the base class's default id.
            return super.getItemId(position);
        }
        return this.getDownload(position - this.getHeaderCount()).id;
    }
    
    @Override
    public int getItemViewType(final int position) {
        ((DownloadsFragment.DefaultConfig)this.callbacks).isHeaderVisible();
        if (position < this.getHeaderCount()) {
            return 1;
        }
        final Download download = this.getDownload(position - this.getHeaderCount());
        final DelayedIntDispatcher undoHelper = this.undoHelper;
        // a download waiting for its removal shows the undo row
        return (undoHelper.pendingValue == download.id) ? 2 : 0;
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header and undo rows are not bound: the header is the fixed placeholder view, and the
        // undo button gets its listener when the view is created.
        if (holder.getItemViewType() != 0) {
            return;
        }
        final Download item = this.getDownload(position - this.getHeaderCount());
        final DownloadItemViewHolder downloadItemViewHolder = (DownloadItemViewHolder)holder;
        downloadItemViewHolder.item = item;
        item.runWhenReady(new Runnable() {
            @Override
            public void run() {
                downloadItemViewHolder.onItemChanged(item);
            }
        });
        // The context menu listener set here is cleared again in onViewDetachedFromWindow.
        if (item.hasContextMenu()) {
            item.setContextMenuListener(downloadItemViewHolder.getTicker());
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // These values match getItemViewType: 1 is the header, 2 the undo row, and anything else a
        // download row.
        if (viewType == 1) {
            return new PlaceholderViewHolder(this.placeholderView);
        }
        if (viewType == 2) {
            final View undoView = inflater.inflate(R.layout.swipe_delete_undo_view, viewGroup, false);
            undoView.findViewById(R.id.button).setOnClickListener(BaseClickListener.wrap(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final DelayedIntDispatcher undoHelper = DownloadsAdapter.this.undoHelper;
                    // Undo cancels the pending timeout, clears pendingValue to -1 and notifies the
                    // row, so it rebinds as a download row.
                    if (undoHelper.hasPending()) {
                        MainThreadUtils.mainHandler.removeCallbacks(undoHelper.timeoutRunnable);
                        // The position is looked up while pendingValue still holds the id;
                        // clearing it first would lose the row to notify.
                        final int positionForItemId = AppViewUtils.findPositionForItemId(undoHelper.owner, undoHelper.pendingValue);
                        undoHelper.pendingValue = -1;
                        undoHelper.owner.notifyItemChanged(positionForItemId);
                    }
                }
            }));
            return new UndoViewHolder(undoView);
        }
        return new DownloadItemViewHolder(inflater.inflate(R.layout.download_item, viewGroup, false), this.adapterObservers, this.selectionTracker, this, DownloadsAdapter.this.deleteIcon, DownloadsAdapter.this.callbacks);
    }
    
    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != 0) {
            return;
        }
        // Listeners added here are removed in onViewDetachedFromWindow. The two must stay paired,
        // or a recycled holder keeps listening to its old download.
        final DownloadItemViewHolder downloadItemViewHolder = (DownloadItemViewHolder)holder;
        final Download item = downloadItemViewHolder.item;
        final DownloadItemViewHolder.RefreshRunnable listener = downloadItemViewHolder.refreshRunnable;
        item.listeners.add(listener);
        DownloadItemViewHolder.refreshIcon(downloadItemViewHolder);
        ((DownloadsFragment.DefaultConfig)downloadItemViewHolder.downloadActionHandler).addListener(downloadItemViewHolder.noOpListener);
        downloadItemViewHolder.bindItem(true);
    }
    
    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        // This runs before the view type check, so the popup closes whatever the holder's type.
        if (this.attachedHolder == holder) {
            final DropDownPopupMenu.MenuCloseEvent closeEvent = this.helper.closeEvent;
            if (closeEvent != null) {
                ((DropDownPopupMenu.Popup.Handle)closeEvent).close();
            }
        }
        if (holder.getItemViewType() != 0) {
            return;
        }
        final DownloadItemViewHolder downloadItemViewHolder = (DownloadItemViewHolder)holder;
        final DownloadItemViewHolder.ThumbnailLoader iconLoader = downloadItemViewHolder.iconLoader;
        // A running icon request is cancelled, its view released and its horizontal scale reset to
        // 1, so the view is back at normal scale when it is reused.
        if (iconLoader.loader != null) {
            final IconFlipAnimator loader = iconLoader.loader;
            final IconFlipAnimator.ActiveRequest currentRequest = loader.currentRequest;
            if (currentRequest != null) {
                currentRequest.future.cancel();
                loader.currentRequest = null;
                loader.loader.release(loader.view);
                loader.view.setScaleX(1.0f);
            }
            iconLoader.loader = null;
        }
        downloadItemViewHolder.item.listeners.remove(downloadItemViewHolder.refreshRunnable);
        ((DownloadsFragment.DefaultConfig)downloadItemViewHolder.downloadActionHandler).removeListener(downloadItemViewHolder.noOpListener);
        final DownloadItemViewHolder.ProgressAnimator progressAnimator = downloadItemViewHolder.progressAnimator;
        if (progressAnimator.animator.isStarted()) {
            progressAnimator.animator.cancel();
        }
        // The smoothed progress restarts from 0 the next time this holder is used.
        progressAnimator.smoothedProgress = 0.0;
        final Download item = downloadItemViewHolder.item;
        if (item.hasContextMenu()) {
            item.setContextMenuListener((ContextMenuHelper.Listener)null);
            if (downloadItemViewHolder.ticker != null) {
                downloadItemViewHolder.ticker.cancelTicks();
            }
        }
    }
    
    @Override
    public void registerDataSetObserver(final DataSetObserver dataSetObserver) {
        // Bridges an adapter-view DataSetObserver: every RecyclerView change, whatever its range,
        // is reported as a plain onChanged.
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                dataSetObserver.onChanged();
            }
            
            @Override
            public void onItemRangeChanged(final int positionStart, final int itemCount) {
                dataSetObserver.onChanged();
            }
            
            @Override
            public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
                dataSetObserver.onChanged();
            }
            
            @Override
            public void onItemRangeInserted(final int positionStart, final int itemCount) {
                dataSetObserver.onChanged();
            }
            
            @Override
            public void onItemRangeRemoved(final int positionStart, final int itemCount) {
                dataSetObserver.onChanged();
            }
        });
    }
}

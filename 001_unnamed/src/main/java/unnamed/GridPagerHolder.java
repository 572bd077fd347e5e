/*
 * Shows the root favorites as a paged grid of rowCount by columnCount cells, with a page indicator
 * and an optional row of pushed items in a second RecyclerView. The first onBind creates the pager
 * adapter, its drag callback, touch helper and listeners, and fills it through rebuildItems; later
 * binds reuse them. Each bind also registers with the favorite manager and a data observer, claims
 * the model's presenter slot and builds a new drag tracker; onUnbind undoes all four. The page
 * count, items over cells per page rounded up, drives the indicator, the snapper and the indicator
 * layer's visibility.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.dragndrop.DragAreaDropButtonsShowOperation;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.favorites.gridpager.GridPagerIndicatorView;
import com.opera.android.favorites.gridpager.GridPagerLayoutManager;
import com.opera.android.favorites.gridpager.GridPagerRecyclerView;
import com.opera.mini.nativc.R;

import java.util.List;

public class GridPagerHolder extends FavoriteViewHolder implements FavoriteAdapter.ItemEventListener, GridPagerSnapper.PageListener, FavoriteManager.FavoriteListener {

   public final ClickHandler host;
   public final GridPagerRecyclerView pagerRecycler;
   public final GridPagerIndicatorView pagerIndicator;
   public final RecyclerView pushRecycler;
   public final View indicatorLayer;
   public final GridPagerLayoutManager layoutManager;
   public final GridPagerSnapper pagerController;
   /**
    * Rows and columns per page come from resources; their product is the number of cells on one
    * page.
    */
   public final int rowCount;
   public final int columnCount;
   public final Rect tempRect;
   public final PageSettleController settleController = new PageSettleController();
   public DragCallback pagerHelper;
   /**
    * Stays null until the first onBind, and most methods do nothing while it is null.
    */
   public FavoritesAdapter pagerAdapter;
   /**
    * Set on bind and cleared on unbind, so at most one observer is registered at a time.
    */
   public PagerDataObserver adapterObserver;
   /**
    * Rebuilt on each bind, then reset and dropped on unbind.
    */
   public ContentTransition dragHelper2;
   /**
    * Wraps the GridDragListener with a predicate that admits only FavoriteItem elements, which the
    * listener's casts rely on.
    */
   public FilteredList<GridDragListener> dragSource;

   public GridPagerHolder(View view, ReorderableLayout reorderableLayout, ScrollObservable scrollObservable, ClickHandler host) {
      super(view, reorderableLayout, scrollObservable);
      this.host = host;
      this.pagerRecycler = view.findViewById(R.id.grid_pager_recycle_view);
      this.pagerIndicator = view.findViewById(R.id.grid_pager_indicator);
      this.pushRecycler = view.findViewById(R.id.grid_pager_push_recycler_view);
      // Built over pagerRecycler; onBind makes this holder its listener.
      this.pagerController = new GridPagerSnapper(this.pagerRecycler);
      this.indicatorLayer = view.findViewById(R.id.grid_pager_indicator_layer);
      Resources resources = view.getResources();
      this.rowCount = resources.getInteger(R.integer.favorite_grid_pager_rows);
      this.columnCount = resources.getInteger(R.integer.favorite_grid_pager_columns);
      this.layoutManager = new GridPagerLayoutManager(this.rowCount, this.columnCount);
      this.tempRect = new Rect();
      // Below API 18 the root view must be a ViewGroup, and its children and padding are clipped.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
         ((ViewGroup)view).setClipChildren(true);
         ((ViewGroup)view).setClipToPadding(true);
      }

   }

   // Fills the pager with the root favorites, skipping the special groups, and ends with the placeholder
   public final void rebuildItems() {
      // Does nothing before the first bind, when no adapter exists yet.
      if (this.pagerAdapter != null) {
         this.pagerAdapter.items.clear();
         FavoriteFolder root = ((SpeedDialManager)AppServices.getFavoriteManager()).favoritesRoot;
         int size = root.getChildCount();

         // For root children [A, B in THIRD_ROW, C] with sync active, the list becomes [A, C, sync
         // tile, placeholder].
         for(int i = 0; i < size; i++) {
            FavoriteItem.FavoriteGroup group = root.getChild(i).group;
            if (group != FavoriteItem.FavoriteGroup.TEM && group != FavoriteItem.FavoriteGroup.THIRD_ROW)
               this.pagerAdapter.appendItem(root.getChild(i));
         }

         // Signed in to sync, the sync tile that opens the other devices' speed dials comes before
         // the placeholder, which always ends the list.
         if (AppServices.getPushStore().isSyncActive())
            this.pagerAdapter.appendItem(new SyncButtonFavoriteItem());
         this.pagerAdapter.appendItem(this.pagerAdapter.placeholder);
      }

   }

   /**
    * notifyDataSetChanged also reaches PagerDataObserver, which recomputes the page count.
    */
   @Override
   public void onSyncStatusChanged() {
      if (this.pagerAdapter != null) {
         this.rebuildItems();
         this.pagerAdapter.notifyDataSetChanged();
      }
   }

   public void applyPadding(int left, int top, int right, int bottom) {
      // The given values are ignored; the item view's margins are always set to zero.
      AppViewUtils.setMargins(this.itemView, 0, 0, 0, 0);
   }

   @Override
   public void onAdded(FavoriteItem item) {
   }

   @Override
   public void onItemClick(View view, FavoriteItem item) {
      // A click only clears the item's activated state here.
      item.setActivated(false);
   }

   @Override
   public boolean onItemLongClick(View view, FavoriteItem item) {
      // Consumes every long click without further action.
      return true;
   }

   @Override
   public void onMoved(FavoriteItem item, long fromId, int fromIndex, long toId, int toIndex) {
   }

   @Override
   public void onRemoved(FavoriteItem item) {
      // Only a native favorite currently shown in the pager triggers a rebuild; other removals are
      // ignored.
      if (item instanceof NativeFavoriteItem && this.pagerAdapter != null && this.pagerAdapter.items.contains(item)) {
         this.rebuildItems();
         this.pagerAdapter.notifyDataSetChanged();
      }

   }

   @Override
   public void onUpdated(FavoriteItem item) {
      // An update to a THIRD_ROW item hides the push row; the indicator layer is rechecked on the
      // next adapter change.
      if (item.group == FavoriteItem.FavoriteGroup.THIRD_ROW)
         this.pushRecycler.setVisibility(View.GONE);

   }

   @Override
   public void onBind(ListItem listItem) {
      super.onBind(listItem);
      // The favorite manager holds this holder only while it is bound; onUnbind lets it go.
      AppServices.getFavoriteManager().addListener(this);
      ListItem item = listItem;
      if (item != null) {
         VisibleItemsProvider model = (VisibleItemsProvider)item;
         ReorderableLayout repo = this.favoritesRepo;
         // One-time setup; the adapter and its helpers carry over to later binds.
         if (this.pagerAdapter == null) {
            this.pagerAdapter = new FavoritesAdapter(FavoriteManager.getInstance().getRootFolder(), this.pagerRecycler.getOverScrollDistance());
            this.pagerRecycler.setLayoutManager(this.layoutManager);
            this.pagerRecycler.setAdapter(this.pagerAdapter);
            // The drag callback is told the page size, for example 8 cells for 2 rows of 4
            // columns.
            this.pagerHelper = new DragCallback(repo, this.pagerAdapter, this.pagerAdapter.getViewFactory(), this.columnCount * this.rowCount);
            DragAreaItemTouchCallback touchCallback = new DragAreaItemTouchCallback(this.pagerHelper);
            (new ItemTouchHelper(touchCallback)).attachToRecyclerView(this.pagerRecycler);
            this.pagerHelper.setCallback(new PrivacyTransition(this));
            this.pagerController.setListener(this);
            this.pagerAdapter.setRecyclerView(this.pagerRecycler);
            this.pagerAdapter.setListener(new PagerSelectionListener());
            this.pagerAdapter.getViewFactory().setListener(this);
            // Page changes from the layout manager go to the drag callback.
            this.layoutManager.setPageListener(this.pagerHelper);
            List<ListItem> pushedItems = PushItemSection.loadItems();
            // With no pushed items, the push row keeps its current visibility.
            if (pushedItems != null) {
               ItemSection section = new PushItemSection(pushedItems, this.pagerRecycler.getOverScrollDistance());
               SectionAdapter pushAdapter = new SectionAdapter(section, section.getItems(), new ItemViewBinder(new ItemViewFactory(), null));
               // The push grid is one row with the same column count as the pager.
               GridPagerLayoutManager pushLayoutManager = new GridPagerLayoutManager(1, this.columnCount);
               pushLayoutManager.setRecycleChildrenOnDetach(true);
               this.pushRecycler.setLayoutManager(pushLayoutManager);
               this.pushRecycler.setAdapter(pushAdapter);
               this.pushRecycler.setVisibility(View.VISIBLE);
            }

            // Filled only once the adapter exists, since rebuildItems does nothing without it.
            this.rebuildItems();
         }

         // The null check prevents registering a second observer when the holder is bound again
         // before onUnbind.
         if (this.adapterObserver == null) {
            this.adapterObserver = new PagerDataObserver();
            this.pagerAdapter.registerAdapterDataObserver(this.adapterObserver);
         }

         // Bind this holder to the model, releasing a previously bound one
         SectionItemViewHolder boundHolder = model.presenter;
         if (boundHolder != null) {
            if (boundHolder != this) {
               model.clearIfCurrent(boundHolder);
               model.presenter = this;
            }
         } else {
            model.presenter = this;
         }

         // Each bind gets a fresh drag tracker, fed by the filtered drag listener.
         this.dragSource = FilteredList.create(new GridDragListener(this, this.favoritesRepo), element -> element instanceof FavoriteItem);
         this.dragHelper2 = new ViewDragTracker(this.itemView, this.favoritesRepo, true);
         this.dragHelper2.listener = this.dragSource;
         if (this.pagerAdapter != null) {
            // With 8 cells per page, 11 items give ceil(11 / 8) = 2 pages and show the indicator
            // layer; 8 items give 1 page, and the layer shows only if the push row is visible.
            int pageCount = (int)Math.ceil((float)this.pagerAdapter.getItemCount() / ((float)(this.rowCount * this.columnCount) * 1.0F));
            if (pageCount > 1 || this.pushRecycler.getVisibility() == View.VISIBLE)
               this.indicatorLayer.setVisibility(View.VISIBLE);
            else
               this.indicatorLayer.setVisibility(View.GONE);

            this.pagerIndicator.setPageCount(pageCount);
            this.pagerController.setPageCount(pageCount);
            // Every bind starts back on the first page.
            this.layoutManager.resetToFirstPage();
         }
      }

   }

   public ListItem getModel() {
      return (VisibleItemsProvider)this.getItem();
   }

   @Override
   public void onItemClicked(Object item) {
      // Removes the clicked object from the pager adapter.
      if (this.pagerAdapter != null)
         this.pagerAdapter.removeItem(item);

   }

   /**
    * Undoes onBind in turn: releases the model's presenter slot, resets the drag tracker, leaves
    * the favorite manager's listeners and unregisters the observer before the base class unbinds.
    */
   @Override
   public void onUnbind() {
      VisibleItemsProvider model = (VisibleItemsProvider)this.getItem();
      if (model != null)
         model.clearIfCurrent(this);

      if (this.dragHelper2 != null) {
         this.dragHelper2.reset();
         this.dragHelper2 = null;
      }

      this.dragSource = null;
      AppServices.getFavoriteManager().listeners.remove(this);
      if (this.pagerAdapter != null && this.adapterObserver != null) {
         this.pagerAdapter.unregisterAdapterDataObserver(this.adapterObserver);
         this.adapterObserver = null;
      }

      super.onUnbind();
   }

   /**
    * Reacts to drags of pager items: it shows drop buttons when a drag starts, pulls an item out
    * of its folder once it is dragged far enough up, and hides the buttons when the drag ends.
    */
   public static final class GridDragListener implements ContentTransition.TransitionListener {

      public final GridPagerHolder owner;
      public boolean showingDropButtons;
      public boolean reordered;

      public GridDragListener(GridPagerHolder owner, ReorderableLayout layout) {
         this.owner = owner;
      }

      @Override
      public void onDragExited(ContentTransition transition, Object item, View view) {
      }

      @Override
      public void onDragEnded(ContentTransition transition, Object item, View view) {
         // Hides the drop buttons only when onDragStarted showed them, then restores the item's
         // normal drag state.
         if (this.showingDropButtons)
            EventBus.post(DragAreaDropButtonsShowOperation.hide());

         ((FavoriteItem)item).setDragState(FavoriteItem.DragState.DEFAULT);
      }

      @Override
      public void onDragEntered(ContentTransition transition, Object item, View view) {
      }

      @Override
      public void onDropped(ContentTransition transition, Object item, View view, float x, float y) {
      }

      @Override
      public void onDragMoved(ContentTransition transition, Object item, View view, float x, float y) {
         // Once dragged far enough upwards, the item leaves its folder and goes back to the root
         if (view.getBottom() - y > view.getResources().getDimensionPixelSize(R.dimen.favorite_grid_pager_column_width) / 2 && !this.reordered) {
            // For a column width of 80 px, this fires once the pointer is more than 40 px above
            // the view's bottom; reordered limits it to once per drag.
            this.reordered = true;
            FavoriteItem favorite = (FavoriteItem)item;
            FavoriteFolder folder = favorite.parent;
            // A folder left with one child is deleted, and the other child takes the folder's slot
            // in the pager list: for folder [X, Y] at index 3, dragging Y leaves X at index 3.
            if (folder != null && folder.getChildCount() == 2) {
               folder.setDragState(FavoriteItem.DragState.DEFAULT);
               AppServices.getFavoriteManager().deleteFolder(folder);
               int otherIndex;
               if (folder.indexOf(favorite) == 1)
                  otherIndex = 0;
               else
                  otherIndex = 1;

               FavoriteItem remaining = folder.getChild(otherIndex);
               if (this.owner.pagerAdapter != null) {
                  FavoritesAdapter adapter = this.owner.pagerAdapter;
                  int folderIndex = adapter.items.indexOf(folder);
                  adapter.items.remove(folder);
                  adapter.items.add(folderIndex, remaining);
               }
            }

            GridPagerHolder holder = this.owner;
            long id = favorite.getId();
            // Records the dragged item's id in the adapter as pending.
            if (holder.pagerAdapter != null)
               holder.pagerAdapter.pendingId = id;

            favorite.setDragState(FavoriteItem.DragState.REMOVED);
            int insertPosition = -1;
            if (this.owner.pagerAdapter != null) {
               GridPagerHolder pagerHolder = this.owner;
               int lastVisible = pagerHolder.layoutManager.getLastVisibleItem();
               // The item goes right after the last visible one, stepping back over the
               // placeholder: if the placeholder is at 7, the anchor is 6, and an anchor whose
               // position is 6 gives insertion at 7.
               int anchor = pagerHolder.pagerAdapter.isPlaceholderAt(lastVisible) && lastVisible > 0 ? lastVisible - 1 : lastVisible;
               FavoriteItem anchorItem = pagerHolder.pagerAdapter.getItem(anchor);
               if (anchorItem != null)
                  insertPosition = anchorItem.position + 1;
            }

            // Without an anchor item, the favorite is simply moved to the root folder.
            if (insertPosition >= 0)
               AppServices.getFavoriteManager().insertFavorite(insertPosition, favorite, AppServices.getFavoriteManager().getRootFolder());
            else
               AppServices.getFavoriteManager().moveToFolder(favorite, AppServices.getFavoriteManager().getRootFolder());
         }
      }

      @Override
      public void onDragStarted(ContentTransition transition, Object item, View view, float x, float y) {
         // Cleared so that each new drag can pull its item out once.
         this.reordered = false;
         FavoriteItem favorite = (FavoriteItem)item;
         boolean removable;
         if ((favorite.isFolderItem() && favorite.getSearchText().startsWith("browser://hub")) || favorite.isSpecial())
            removable = false;
         else
            removable = true;

         // Drop buttons are shown only for draggable or removable items; onDragEnded hides them
         // again only when shown.
         this.showingDropButtons = favorite.isDraggable() || removable;
         if (this.showingDropButtons)
            EventBus.post(DragAreaDropButtonsShowOperation.showFavorites(removable));

      }
   }

   /**
    * Applies the same removable and drop-button rule as onDragStarted when an item is selected,
    * and always reports the selection as handled.
    */
   public class PagerSelectionListener implements FavoritesAdapter.AdapterHost {

      public boolean showDropButtons;

      public boolean onItemSelected(View view, FavoriteItem item) {
         boolean removable;
         if ((item.isFolderItem() && item.getSearchText().startsWith("browser://hub")) || item.isSpecial()) {
            removable = false;
         } else {
            removable = true;
         }

         this.showDropButtons = item.isDraggable() || removable;
         if (this.showDropButtons) {
            EventBus.post(DragAreaDropButtonsShowOperation.showFavorites(removable));
         }

         return true;
      }
   }

   // Recomputes the page count whenever the adapter data changes
   public class PagerDataObserver extends RecyclerView.AdapterDataObserver {

      @Override
      public void onChanged() {
         // Uses the same page-count rule as onBind but keeps the current page.
         if (GridPagerHolder.this.pagerAdapter != null) {
            int pageCount = (int)Math.ceil((float)GridPagerHolder.this.pagerAdapter.getItemCount() / ((float)(GridPagerHolder.this.rowCount * GridPagerHolder.this.columnCount) * 1.0F));
            if (pageCount > 1 || GridPagerHolder.this.pushRecycler.getVisibility() == View.VISIBLE)
               GridPagerHolder.this.indicatorLayer.setVisibility(View.VISIBLE);
            else
               GridPagerHolder.this.indicatorLayer.setVisibility(View.GONE);

            GridPagerHolder.this.pagerIndicator.setPageCount(pageCount);
            GridPagerHolder.this.pagerController.setPageCount(pageCount);
         }

      }

      /**
       * Every finer change notice is treated as a full change, since only the total item count
       * matters.
       */
      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
         this.onChanged();
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
         this.onChanged();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
         this.onChanged();
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
         this.onChanged();
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
         this.onChanged();
      }
   }
}

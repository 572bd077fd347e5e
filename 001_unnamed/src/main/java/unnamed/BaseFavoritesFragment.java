/*
 * Shows a list of synced items as a swipeable pager inside a wide dialog container, where each
 * page holds an inner list whose adapter a subclass supplies. onCreateView builds the pager from
 * getItems, jumps to the page the subclass picks and styles the tab strip. If the account is not
 * ready, it instead shows a syncing empty state, hides itself, opens the sync fragment and listens
 * for sync status events and bookmark changes. A sync event runs reattachIfNeeded, which shows the
 * fragment again once the account is ready, and the end of a burst of bookmark changes runs
 * updateContent. currentPage records the shown page, so onPageLeft learns which item was left when
 * the page changes and when the view is torn down.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.opera.android.OperaThemeManager;
import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.bookmarks.BookmarkNode;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.mini.nativc.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class BaseFavoritesFragment<S> extends ContainerDialogFragment {
   public LayoutInflater inflater;
   public View emptyView;
   /**
    * Non-null only while an observer is registered with the bookmark model, because the observer
    * clears this field itself when it unregisters.
    */
   public BaseFavoritesFragment<S>.BookmarkObserver bookmarkObserver;
   /**
    * True while the account is not ready; reattachIfNeeded recomputes it, and onResume reads it to
    * decide whether a hidden fragment may be shown.
    */
   public boolean pendingSync;
   public final DialogHost dialogHost = new DialogHost();
   /**
    * Registered on EventBus only in the waiting-for-sync path of onCreateView, and unregistered
    * when the fragment is shown again or its view is destroyed while still hidden.
    */
   public final BaseFavoritesFragment<S>.SyncEventListener syncListener = new BaseFavoritesFragment.SyncEventListener();

   public BaseFavoritesFragment(int resId) {
      super(R.layout.dialog_fragment_container_wide, resId, true);
      this.animationHelper.refreshVisibility();
   }

   /**
    * Static bridge that lets SyncEventListener run reattachIfNeeded on the given fragment.
    */
   public static void reattach(BaseFavoritesFragment fragment) {
      fragment.reattachIfNeeded();
   }

   /**
    * Posts a navigation request on EventBus rather than navigating directly; the request uses
    * target mode SAME_AS_LAST_ACTIVE and reload mode IF_DIRTY.
    */
   public static void openUrl(String url, Browser.NavigationReason reason) {
      BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(url);
      builder.targetMode = BrowserGotoOperation.TargetMode.SAME_AS_LAST_ACTIVE;
      builder.reloadMode = BrowserGotoOperation.ReloadMode.IF_DIRTY;
      builder.reason = reason;
      EventBus.post(builder.build());
   }

   /**
    * Data counts as ready once no sync is pending.
    */
   public final boolean isDataReady() {
      return !this.pendingSync;
   }

   public static DialogHost getDialogHost(BaseFavoritesFragment fragment) {
      return fragment.dialogHost;
   }

   /**
    * Subclasses may override this to return their own adapter type; the default adapter keeps the
    * given list itself and does not copy it.
    */
   public BaseFavoritesFragment<S>.BaseListAdapter createAdapter(List<S> items) {
      return new BaseFavoritesFragment.BaseListAdapter(items);
   }

   // Pops the child fragment shown in the container if there is one on the back stack.
   public final boolean popBackStackIfVisible() {
      boolean shouldPop;
      label25: {
         FragmentManager fragmentManager = this.getFragmentManager();
         Fragment fragment = fragmentManager.findFragmentById(R.id.synced_items_fragment_container);
         // The pop happens only when the back stack is non-empty and the child in
         // synced_items_fragment_container exists and is visible; a missing or hidden child
         // returns false and leaves the stack alone.
         if (fragmentManager.getBackStackEntryCount() > 0) {
            boolean visible;
            label24: {
               if (fragment != null) {
                  visible = fragment.isVisible();
                  break label24;
               }

               visible = false;
            }

            if (visible) {
               shouldPop = true;
               break label25;
            }
         }

         shouldPop = false;
      }

      if (shouldPop) {
         this.getFragmentManager().popBackStack();
         return true;
      } else {
         return false;
      }
   }

   /**
    * The tab strip is looked up inside the pager, so it must be a child of synced_items_pager, and
    * the two always get the same visibility.
    */
   public final void setPagerVisibility(int visibility) {
      ViewPager pager = (ViewPager)this.containerView.findViewById(R.id.synced_items_pager);
      PagerTabStrip tabStrip = (PagerTabStrip)pager.findViewById(R.id.synced_items_tab_strip);
      pager.setVisibility(visibility);
      tabStrip.setVisibility(visibility);
   }

   /**
    * Any earlier empty view is removed from containerView before createEmptyView makes a new one,
    * so repeated calls do not pile up empty views.
    */
   public final void showEmptyState(boolean syncing) {
      View view = this.emptyView;
      if (view != null) {
         this.containerView.removeView(view);
         this.emptyView = null;
      }

      view = this.createEmptyView();
      this.emptyView = view;
      // Only in the syncing case is the text of listview_empty_icon replaced with the
      // sync-in-progress string.
      if (syncing) {
         ((TextView)view.findViewById(R.id.listview_empty_icon)).setText(R.string.sync_in_progress);
      }

      this.emptyView.setVisibility(View.VISIBLE);
      this.setPagerVisibility(View.GONE);
   }

   /**
    * Reads getItems again and switches between the empty view and the pager; onEmptyStateChanged
    * runs before any view changes, so a subclass sees the new state first.
    */
   public void updateContent() {
      boolean empty = this.getItems().isEmpty();
      this.onEmptyStateChanged(empty);
      if (empty) {
         this.showEmptyState(false);
      } else {
         View view = this.emptyView;
         if (view != null) {
            this.containerView.removeView(view);
            this.emptyView = null;
         }

         // After the pager is shown, notifyDataSetChanged makes it call getItemPosition for each
         // page, which drops pages whose item has left the list.
         this.setPagerVisibility(View.VISIBLE);
         ((ViewPager)this.containerView.findViewById(R.id.synced_items_pager)).getAdapter().notifyDataSetChanged();
      }
   }

   public abstract BaseFavoritesFragment<S>.BaseItemHolder createPage(ViewGroup parent, S item);

   /**
    * A negative return value leaves the pager on its first page and leaves currentPage at 0.
    */
   public abstract int findInitialPosition(List<S> items);

   public abstract ListAdapter createListAdapter(S item);

   public abstract View createEmptyView();

   public abstract Date getLastSynced(S item);

   public abstract List<S> getItems();

   /**
    * Receives the item of the page being left, both on a page change and when the view is
    * destroyed.
    */
   public abstract void onPageLeft(S item);

   public abstract String getTitle(S item);

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
      // The superclass call sets up containerView and contentView, which are used below; the
      // method returns contentView, not the inflated pager layout.
      super.onCreateView(layoutInflater, parent, savedInstanceState);
      this.animationHelper.notifySurfaceView = true;
      this.inflater = LayoutInflater.from(this.getActivity());
      List<S> items = this.getItems();
      BaseFavoritesFragment<S>.BaseListAdapter adapter = this.createAdapter(items);
      View content = this.inflater.inflate(R.layout.synced_items_fragment, this.containerView, false);
      ViewPager pager = (ViewPager)content.findViewById(R.id.synced_items_pager);
      pager.setAdapter(adapter);
      this.containerView.addView(content);
      int initialPosition = this.findInitialPosition(items);
      if (initialPosition >= 0) {
         pager.setCurrentItem(initialPosition);
         this.currentPage = initialPosition;
      }

      // The listener is added after setCurrentItem, so the jump to the initial page does not
      // report a page as left.
      pager.addOnPageChangeListener(new SyncedPageChangeListener(this));
      PagerTabStrip tabStrip = (PagerTabStrip)pager.findViewById(R.id.synced_items_tab_strip);
      if (tabStrip != null) {
         Resources resources = tabStrip.getResources();
         tabStrip.setDrawFullUnderline(false);
         tabStrip.setTabIndicatorColor(OperaThemeManager.colorAccent);
         // The tag holds a theme listener that applies the current accent colour to the indicator
         // again whenever the theme changes.
         tabStrip.setTag(R.id.theme_listener_tag_key, new OperaThemeManager.ViewThemeListener(tabStrip) {
            @Override
            public void onViewThemeChanged(View view) {
               ((PagerTabStrip)view).setTabIndicatorColor(OperaThemeManager.colorAccent);
            }
         });
         // The resource holds a percentage, so a value of 60 gives alpha 0.6 for the titles of the
         // pages that are not selected.
         tabStrip.setNonPrimaryAlpha((float)resources.getInteger(R.integer.pager_non_primary_title_opacity_percent) / 100.0F);
         tabStrip.setTextColor(ContextCompat.getColor(tabStrip.getContext(), R.color.pager_title_color));
         tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.pager_tab_strip_text_size));
         tabStrip.setTextSpacing(resources.getDimensionPixelSize(R.dimen.pager_tab_strip_header_spacing));
      }

      // Account not ready: the pager stays hidden behind the syncing empty state, and this
      // fragment is hidden while the sync fragment is shown.
      this.pendingSync = !AppUtils2.isAccountReady();
      if (this.pendingSync) {
         this.showEmptyState(true);
         this.onEmptyStateChanged(true);
         // The observer adds itself to the bookmark model in its constructor.
         this.bookmarkObserver = new BaseFavoritesFragment.BookmarkObserver();
         AppUtils2.showSyncFragment("synced-fragment", true);
         FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
         // The fragment stays hidden until onResume or reattachIfNeeded shows it again, and both
         // then unregister the sync listener.
         transaction.hide(this);
         transaction.commit();
         EventBus.register(this.syncListener);
      } else {
         this.updateContent();
      }

      return this.contentView;
   }

   @Override
   public void onDestroyView() {
      // The item on the current page is reported as left before the adapter is detached, because
      // after setAdapter(null) the pager no longer knows its pages; an empty adapter reports
      // nothing.
      ViewPager pager = (ViewPager)this.getView().findViewById(R.id.synced_items_pager);
      BaseFavoritesFragment<S>.BaseListAdapter adapter = (BaseFavoritesFragment<S>.BaseListAdapter)pager.getAdapter();
      if (adapter.getCount() > 0) {
         this.onPageLeft(adapter.items.get(pager.getCurrentItem()));
      }

      // clearItems does nothing in this class; a subclass may override it.
      adapter.clearItems();
      pager.setAdapter(null);
      super.onDestroyView();
      // Showing the fragment already unregisters the sync listener, so it is unregistered here
      // only if the fragment is still hidden.
      if (this.isHidden()) {
         EventBus.unregister(this.syncListener);
      }

      BaseFavoritesFragment<S>.BookmarkObserver observer = this.bookmarkObserver;
      if (observer != null) {
         observer.unregister();
      }

   }

   /**
    * Empty by default; it is called with true when there are no items or a sync is pending.
    */
   public void onEmptyStateChanged(boolean empty) {
   }

   @Override
   public void onResume() {
      super.onResume();
      // A hidden fragment is shown again here only after reattachIfNeeded has cleared pendingSync
      // while the fragment was not resumed.
      if (!this.pendingSync && this.isHidden()) {
         FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
         transaction.show(this);
         transaction.commit();
         EventBus.unregister(this.syncListener);
      }

   }

   @Override
   public void onDismissRequested(boolean visible) {
      // If a visible child was popped and visible is true, the dialog stays open; otherwise it
      // closes, for example when a child was popped but visible is false.
      if (this.popBackStackIfVisible() && visible) {
         return;
      }

      this.close();
   }

   /**
    * Runs on each sync status event. The fragment is shown only if it is resumed; otherwise only
    * pendingSync changes, and onResume shows it later.
    */
   public final void reattachIfNeeded() {
      if (AppUtils2.isAccountReady() && this.isResumed() && this.isHidden()) {
         FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
         transaction.show(this);
         transaction.commit();
         EventBus.unregister(this.syncListener);
      }

      boolean syncPending;
      if (!AppUtils2.isAccountReady()) {
         syncPending = true;
      } else {
         syncPending = false;
      }

      this.pendingSync = syncPending;
   }

   /**
    * One pager page: its root view, the inner list view that receives the adapter from
    * createListAdapter, and the item the page shows; release is an empty hook called when the page
    * is destroyed.
    */
   public abstract class BaseItemHolder {
      public final ViewGroup container;
      public final AdapterView<ListAdapter> pager;
      public final S item;

      public BaseItemHolder(ViewGroup container, AdapterView<ListAdapter> pager, S item) {
         this.container = container;
         this.pager = pager;
         this.item = item;
      }

      public void release() {
      }
   }

   public class BaseListAdapter extends PagerAdapter {
      public final List<S> items;

      public BaseListAdapter(List<S> items) {
         this.items = items;
      }

      public void clearItems() {
      }

      @Override
      public void destroyItem(ViewGroup parent, int position, Object object) {
         // The page is taken out of the pager, its inner list loses its adapter and then the
         // holder is released.
         BaseFavoritesFragment.BaseItemHolder holder = (BaseFavoritesFragment.BaseItemHolder)object;
         parent.removeView(holder.container);
         holder.pager.setAdapter(null);
         holder.release();
      }

      @Override
      public int getCount() {
         return this.items.size();
      }

      /**
       * Items are matched by identity, not equals. POSITION_NONE makes the pager destroy a page
       * whose item is no longer in the list.
       */
      @Override
      public int getItemPosition(Object object) {
         BaseFavoritesFragment.BaseItemHolder holder = (BaseFavoritesFragment.BaseItemHolder)object;
         Iterator iterator = this.items.iterator();

         for(int position = 0; iterator.hasNext(); ++position) {
            if (holder.item == iterator.next()) {
               return position;
            }
         }

         return POSITION_NONE;
      }

      @Override
      public CharSequence getPageTitle(int position) {
         return BaseFavoritesFragment.this.getTitle(this.items.get(position));
      }

      @Override
      public Object instantiateItem(ViewGroup parent, int position) {
         // The holder itself is the page key: isViewFromObject matches it to its container, and
         // the "synced" label shows getLastSynced in the default date-time format.
         S item = this.items.get(position);
         BaseFavoritesFragment.BaseItemHolder holder = BaseFavoritesFragment.this.createPage(parent, item);
         ViewGroup container = holder.container;
         parent.addView(container);
         ((TextView)container.findViewById(R.id.synced)).setText(parent.getContext().getResources().getString(R.string.synced_tabs_last_synced, new Object[]{DateFormat.getDateTimeInstance().format(BaseFavoritesFragment.this.getLastSynced(item))}));
         holder.pager.setAdapter(BaseFavoritesFragment.this.createListAdapter(item));
         return holder;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
         return view == ((BaseFavoritesFragment.BaseItemHolder)object).container;
      }
   }

   /**
    * Per-node callbacks do nothing; only extensiveBookmarkChangesEnded acts, so the content
    * refreshes once after a burst of bookmark changes.
    */
   public class BookmarkObserver extends BookmarkModel.Observer {
      public BookmarkObserver() {
         BaseFavoritesFragment.this.bookmarkObserver = this;
         AppServices.getPushStore().getBookmarkModel().addObserver(this);
      }

      @Override
      public void bookmarkAllUserNodesRemoved() {
      }

      @Override
      public void bookmarkModelLoaded(boolean loaded) {
      }

      @Override
      public void bookmarkNodeAdded(BookmarkNode parent, int index) {
      }

      @Override
      public void bookmarkNodeChanged(BookmarkNode node) {
      }

      @Override
      public void bookmarkNodeChildrenReordered(BookmarkNode node) {
      }

      @Override
      public void bookmarkNodeMoved(BookmarkNode oldParent, int oldIndex, BookmarkNode newParent, int newIndex) {
      }

      @Override
      public void bookmarkNodeRemoved(BookmarkNode parent, int index, BookmarkNode node) {
      }

      @Override
      public void extensiveBookmarkChangesEnded() {
         // Unregistering first means the refresh runs only once.
         this.unregister();
         // Posting to containerView runs updateContent on the view's UI thread after this
         // callback, and it is skipped if the fragment has been detached by then.
         BaseFavoritesFragment.this.containerView.post(new Runnable() {
            @Override
            public void run() {
               if (!BaseFavoritesFragment.this.isDetached()) {
                  BaseFavoritesFragment.this.updateContent();
               }

            }
         });
      }

      /**
       * Clearing the fragment's field here means onDestroyView will not try to unregister the
       * observer a second time.
       */
      public void unregister() {
         BaseFavoritesFragment.this.bookmarkObserver = null;
         AppServices.getPushStore().getBookmarkModel().removeObserver(this);
      }
   }

   /**
    * Reports the page being left, so a subclass can remember the last page shown.
    */
   public static class SyncedPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
      public final BaseFavoritesFragment<?> fragment;

      public SyncedPageChangeListener(BaseFavoritesFragment<?> fragment) {
         this.fragment = fragment;
      }

      @Override
      public void onPageSelected(int position) {
         fragment.onPageChanged(position);
      }
   }

   /**
    * Index of the page last reported as shown; it starts at 0.
    */
   public int currentPage;

   /**
    * The previous page's item is reported before currentPage moves; the bounds check skips that
    * report if the list shrank, for example currentPage 3 with only 2 items.
    */
   public final void onPageChanged(int position) {
      ViewPager pager = (ViewPager)this.containerView.findViewById(R.id.synced_items_pager);
      BaseFavoritesFragment<S>.BaseListAdapter adapter = (BaseFavoritesFragment<S>.BaseListAdapter)pager.getAdapter();
      if (this.currentPage < adapter.items.size()) {
         this.onPageLeft(adapter.items.get(this.currentPage));
      }
      this.currentPage = position;
   }

   public class SyncEventListener {
      public SyncEventListener() {
      }

      /**
       * Each SyncStatusEvent delivered by EventBus runs reattachIfNeeded on the outer fragment.
       */
      @Timed
      public void onSyncStatus(SyncStatusEvent event) {
         BaseFavoritesFragment.reattach(BaseFavoritesFragment.this);
      }
   }
}

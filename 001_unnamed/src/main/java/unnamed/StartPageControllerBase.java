/*
 * Takes thumbnails of start page tabs one at a time without disturbing the tab the user sees. The
 * first queued request saves the visible start page tab's state into activeTab, makes a GONE host
 * view INVISIBLE, restores the requested tab's state and posts a capture to the main thread. Each
 * result goes to its caller, and advanceQueue starts the next capture. When the queue empties, the
 * remembered tab is restored, an activation that arrived meanwhile is replayed, and the view is
 * hidden again.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.opera.android.OperaThemeManager;
import com.opera.android.browser.Browser;
import com.opera.android.startpage_common.StartPageDeactivateEvent;
import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class StartPageControllerBase implements StartPageViewHost {

   public final View view;
   /**
    * The head is the request being captured; later ones wait until advanceQueue removes it, so
    * requests are handled in arrival order.
    */
   public final List<PendingRequest> pendingRequests
       = new LinkedList<PendingRequest>();
   /**
    * Tab to restore, and possibly activate, after the queue drains: set by enqueue to the visible
    * start page tab, replaced by onActivate during a capture, and cleared by that tab's
    * onDeactivate.
    */
   public StartPageTab activeTab;
   /**
    * True when onActivate arrived during a capture and its activate() call is postponed until the
    * queue drains.
    */
   public boolean pendingDeactivation;
   /**
    * Records that enqueue switched the view from GONE to INVISIBLE, so onResult knows to put it
    * back.
    */
   public boolean viewHidden;
   public Set<OperaPageView.LifecycleListener> listeners
       = new HashSet<OperaPageView.LifecycleListener>();

   public StartPageControllerBase(View view) {
      this.view = view;
   }

   /**
    * Synchronized with advanceQueue so queue changes don't interleave; the capture itself runs
    * later on the main thread and reports back through ThemeBackgroundTask.onResult.
    */
   public final synchronized void enqueue(StartPageTab tab,
                                          Browser.ResultCallback callback) {
      PendingRequest request = new PendingRequest(tab, callback);
      pendingRequests.add(pendingRequests.size(), request);

      // We're pending, simply return and wait for all other pending tasks to be done.
      if (pendingRequests.size() > 1) return;

      // Save the state of the start page tab currently shown before restoring the requested one.
      BrowserTab current = AppServices.getSortingProvider().activeTab;
      if (current != null) {
         NewsEvent event = current.getNewsEvent();
         if (event instanceof StartPageController.StartPageTab) {
            activeTab = (StartPageTab) event;
            StartPageController.StartPageTab startPageTab =
                    (StartPageController.StartPageTab) activeTab;
            startPageTab.savedState = startPageTab.controller
                .pageController.saveState();
         }
      }
      // A GONE view takes no part in layout, so it is made INVISIBLE for the capture and the
      // change is noted.
      if (view.getVisibility() == View.GONE) {
         view.setVisibility(View.INVISIBLE);
         viewHidden = true;
      }
      request.tab.restoreState();
      MainThreadUtils.post(new ThemeBackgroundTask(request));
   }

   /**
    * Drops the finished head; if another request waits, restores that tab and posts its capture.
    * With three queued requests, the first two calls return true and the third returns false,
    * which lets onResult run its end-of-queue cleanup.
    */
   public final synchronized boolean advanceQueue() {
      pendingRequests.remove(0);
      if (pendingRequests.isEmpty()) return false;
      PendingRequest request = pendingRequests.get(0);
      request.tab.restoreState();
      MainThreadUtils.post(new ThemeBackgroundTask(request));
      return true;
   }

   public class ThemeBackgroundTask implements Runnable,
           Browser.ResultCallback {

      public final PendingRequest request;

      public ThemeBackgroundTask(PendingRequest request) {
         this.request = request;
      }

      @Override
      public void onResult(BitmapHandle result) {
         request.callback.onResult(result);
         // Cleanup waits for the last result; then the remembered tab gets its own state back, and
         // an activation postponed by onActivate finally runs.
         if (advanceQueue()) return;
         if (activeTab != null) {
            activeTab.restoreState();
            if (pendingDeactivation) {
               activeTab.activate();
               pendingDeactivation = false;
            }
            activeTab = null;
         }
         // The view goes back to GONE only if nothing else made it visible in the meantime.
         if (viewHidden) {
            if (view.getVisibility() == View.INVISIBLE) {
               view.setVisibility(View.GONE);
            }
            viewHidden = false;
         }
      }

      @Override
      public void run() {
         StartPageController controller
                 = ((StartPageController.StartPageTab) request.tab).controller;

         View view = controller.view;
         NewsPagerController pageController = controller.pageController;
         ViewHolder holder = pageController.currentPageView();
         View targetView;
         if (holder != null) {
            targetView = holder.getView();
         } else {
            // without a page view, capture the pager itself
            targetView = pageController.viewPager;
         }

         int uiBackgroundId = OperaThemeManager.isDarkTheme
                 ? R.color.theme_dark_start_page_bg
                 : R.color.theme_light_start_page_bg;
         int foregroundColorId = ContextCompat.getColor(
                 targetView.getContext(), uiBackgroundId);
         // Passing this makes the captured bitmap, drawn over the theme's start page background
         // color, arrive in onResult above.
         BitmapUtil.captureViewToCallback(targetView, 0, foregroundColorId, this);
      }
   }

   public abstract class StartPageTab extends PageBase
           implements ViewPager.OnPageChangeListener {

      public String pageUrl;
      public NewsEvent.Listener listener;

      @Override
      public void setListener(NewsEvent.Listener listener) {
         this.listener = listener;
      }

      @Override
      public void requestThumbnail(Browser.ResultCallback callback) {
         StartPageControllerBase.this.enqueue(this, callback);
      }

      @Override
      public void onDeactivate() {
         super.onDeactivate();

         // A tab whose activation was postponed never really became active, so deactivating it
         // only cancels the pending activate instead of hiding the page and posting
         // StartPageDeactivateEvent.
         if (pendingDeactivation && activeTab == this) {
            pendingDeactivation = false;
         } else {
            StartPageController controller
                    = ((StartPageController.StartPageTab) this).controller;
            controller.activated = false;
            controller.pageController.onHide();

            EventBus.post(new StartPageDeactivateEvent());
         }

         // Save the state only for tabs other than the active one.
         if (activeTab != this) {
            StartPageController.StartPageTab startPageTab =
                    (StartPageController.StartPageTab) this;
            startPageTab.savedState = startPageTab.controller
                    .pageController.saveState();
         } else {
            // Clearing activeTab keeps onResult from restoring or activating a tab that has been
            // deactivated.
            activeTab = null;
         }
      }

      @Override
      public void onActivate() {
         // A non-null activeTab means a capture is running, so this tab becomes the one restored
         // afterwards and its activate() waits for onResult; otherwise it restores and activates
         // at once.
         if (activeTab != null) {
            activeTab = this;
            pendingDeactivation = true;
         } else {
            this.restoreState();
            activate();
         }

         super.onActivate();
      }

      public abstract void activate();

      @Override
      public boolean canGoForward() {
         return false;
      }

      @Override
      public void stopLoading() {
      }

      @Override
      public boolean isLoading() {
         return false;
      }

      @Override
      public boolean canGoBack() {
         return false;
      }

      @Override
      public boolean isSecure() {
         return false;
      }

      @Override
      public boolean hasError() {
         return false;
      }

      @Override
      public final String getTitle() {
         return pageUrl;
      }

      /**
       * The title comes from the controller's speedDialHeading and is pushed to the listener when
       * one is set; getTitle returns the same value.
       */
      public void updateUrl() {
         StartPageController controller
                 = ((StartPageController.StartPageTab) this).controller;
         pageUrl = controller.speedDialHeading;

         if (listener != null) {
            ((ContentTab) listener).postTitleChanged(pageUrl);
         }
      }

      /**
       * Without saved state the page is rebuilt: by navigation when both the news source and
       * category are known, otherwise by a refresh. Saved state is applied only when it is a
       * Bundle.
       */
      public void restoreState() {
         StartPageController.StartPageTab tab =
                 (StartPageController.StartPageTab) this;
         StartPageController controller = tab.controller;
         Parcelable savedState = tab.savedState;
         if (savedState == null) {
            if (tab.newsSource != null && tab.newsCategory != null) {
               controller.pageController.onNavigation(
                       tab.newsSource, tab.newsCategory, true);
            } else {
               controller.refreshPage(false, false);
            }
         } else {
            NewsPagerController pagerController
                    = controller.pageController;
            FeedView src = pagerController.pageSource;
            List<ClipData> pages = src.getPages();
            if (savedState instanceof Bundle) {
               // Each page's entry sits under PAGE plus its id (page id 7 reads PAGE7) and holds
               // the page view state and scroll offset; a page with no view holder or no entry is
               // left as it is.
               for (ClipData d : pages) {
                  ViewHolder holder = pagerController.pagerAdapter.getPageView(d);
                  if (holder == null) continue;
                  Bundle bundle = ((Bundle) savedState).getBundle(
                      "PAGE" + d.getId()
                  );
                  if (bundle == null) continue;
                  holder.restoreState(bundle.getParcelable("PAGEVIEW"));
                  holder.setScrollY(bundle.getInt("SCROLLY"));
               }
               // The pager state is restored after the page views, and then the page recorder is
               // told the current item and its view.
               pagerController.viewPager.onRestoreInstanceState(
                   ((Bundle) savedState).getParcelable("VIEWPAGESTATE")
               );
               pagerController.pageRecorder.setCurrentPage(pagerController.currentItem(),
                       pagerController.currentPageView());
            }
         }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset,
                                 int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
         updateUrl();
         // Besides refreshing the title, selecting a page resets the listener's url to the start
         // page address.
         if (listener != null) {
            ((ContentTab) listener).url = "operaui://startpage";
         }
      }

      public void refresh() {
         updateUrl();
      }
   }

   public static class PendingRequest {
      public final StartPageTab tab;
      public final Browser.ResultCallback callback;

      public PendingRequest(StartPageTab tab,
                            Browser.ResultCallback callback) {
         this.tab = tab;
         this.callback = callback;
      }
   }
}

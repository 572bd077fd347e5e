/*
 * Keeps a ViewPager of news category pages in step with a strip of category buttons, using the
 * page list from a FeedView. When the source changes, onSourceChanged rebuilds the adapter's
 * PageItem list and reuses existing entries so their views survive. Page selection goes through
 * onPageSelected or selectPage into onPageChanged. That method hides the old page view, shows the
 * new one, and rebinds the scroll recorder and scroll tracker to it. A request to open a category
 * the source does not have yet is kept in pendingCategory and replayed on the next source change.
 * onShow and onHide switch the adapter on and off and flush scroll statistics.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.settings.NewsSettingsFragmentDetachedEvent;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.startpage.events.NewsCategoryNavigationOperation;
import com.opera.android.startpage.events.NewsFeedCategoryChangedEvent;
import com.opera.android.startpage.events.NewsFeedCategorySetEvent;
import com.opera.android.startpage.events.PageSelectedAndSettledEvent;
import com.opera.android.startpage.events.ScrollStatisticsEvent;

import java.util.ArrayList;
import java.util.List;

public class NewsPagerController
        implements NewsCategoryView.CategoryHost, ViewHolderProvider, FeedView.Listener {

    /**
     * Builds pages whose id starts with "clip".
     */
    public final ClipViewHolderFactory clipPageFactory;
    /**
     * Builds every page whose id does not start with "clip". It is the pageFactory constructor
     * argument.
     */
    public final ViewHolderProvider categoryListener;
    public final ViewPager viewPager;
    public final NewsCategoryView pagerView;
    public final CategoryPagerAdapter pagerAdapter;
    public final PageChangeListener pageChangeListener = new PageChangeListener();
    public final PageScrollRecorder pageRecorder = new PageScrollRecorder();
    public final ScrollTracker scrollTracker = new ScrollTracker();
    /**
     * Wraps scrollTracker so that it can be pointed at whichever page view is current.
     */
    public final ScrollTrackerBinding scrollBinding = new ScrollTrackerBinding(scrollTracker);
    public final ToolbarState toolbarState;
    public final FeedView pageSource;
    /**
     * The position last handled by onPageChanged. It starts at -1, so the first selection is never
     * skipped as a repeat. It is separate from pagerAdapter.currentPosition.
     */
    public int currentPosition = -1;
    /**
     * A category that was requested before the source contained it. onSourceChanged clears it and
     * retries it once.
     */
    public String pendingCategory;
    /**
     * True between onShow and onHide. Scrolling the button strip after settings close is allowed
     * only while this is true.
     */
    public boolean pageVisible;

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The last selected position, reported once the pager settles.
         */
        public int position;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator follows the drag fraction. For example, position 2 with offset 0.5
            // places it halfway between buttons 2 and 3.
            NewsPagerController.this.pagerView.categoryView.setIndicatorPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // The toolbar is refreshed here and again once firstPageSelected has been recomputed.
            toolbarState.update();

            this.position = position;
            NewsPagerController.this.onPageChanged(position);

            // Highlight the selected category button
            pagerView.selectedPosition = position;
            pagerView.categoryView.smoothScrollToPosition(pagerView.selectedPosition);
            // Only holders that are currently bound get their selected state updated. A holder
            // whose adapter position is -1 is skipped. The selected button also has its compound
            // drawables removed.
            for (NewsCategoryView.CategoryObserver item : pagerView.holders) {
                NewsCategoryView.CategoryViewHolder holder = (NewsCategoryView.CategoryViewHolder) item;
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == -1) continue;
                boolean selected = adapterPosition == pagerView.selectedPosition;
                holder.setSelectedState(selected);
                if (selected) {
                    holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

            // firstPageSelected is true only for position 0.
            toolbarState.firstPageSelected = position == 0;
            toolbarState.update();
            EventBus.post(new NewsFeedCategoryChangedEvent(currentCategory()));
            updateLanguage();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The settled event fires only on the idle state. Every state change, idle or not, is
            // still passed to the current page view.
            if (state == ViewPager.SCROLL_STATE_IDLE)
                EventBus.post(new PageSelectedAndSettledEvent(this.position));

            ViewHolder view = currentPageView();
            if (view != null) view.onScrollStateChanged(state);
        }
    }

    /**
     * Registered once, in the Main group, when the controller is constructed.
     */
    public class NewsEventHandler {
        @Subscribe public void onSettingChanged(SettingChangedEvent event) {
            if ("recommendations_language_region".equals(event.key)) {
                // A change to the language or region setting jumps to "topnews" when that category
                // exists. clearPendingScroll then runs on the page selected at that point, or on
                // the current page if "topnews" is absent.
                int pos = indexOfCategory("topnews");
                if (pos != -1) selectPage(pos);
                clearPendingScroll();
            }
        }

        @Subscribe public void onSettingsFragmentDetached(NewsSettingsFragmentDetachedEvent event) {
            // Nothing is scrolled while the pager is hidden or when the event names no category.
            if (!pageVisible) return;
            if (event.category == null) return;

            int index = indexOfCategory(event.category);
            if (index != -1) {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) pagerView.categoryView.getLayoutManager();
                // Scroll to the category button unless it is already fully visible
                if (!(layoutManager.findFirstCompletelyVisibleItemPosition() <= index
                        && index <= layoutManager.findLastCompletelyVisibleItemPosition())) {
                    pagerView.categoryView.smoothScrollToPosition(index);
                    // The scroll listener is added only when a scroll was actually started.
                    pagerView.categoryView.addOnScrollListener(new CategoryScrollListener(pagerView));
                }
            }
        }

        @Subscribe
        public void onCategoryNavigation(NewsCategoryNavigationOperation event) {
            onNavigation(event.category, event.title, event.selected);
        }
    }

    /**
     * A linear search by page id that returns -1 when the id is missing. For example, pages
     * [topnews, sport] with "sport" gives 1. A null category throws, because equals is called on
     * it.
     */
    public final int indexOfCategory(String category) {
        List<ClipData> pages = pageSource.getPages();
        for (int i = 0; i < pages.size(); i++)
            if (category.equals(pages.get(i).getId())) return i;
        return -1;
    }

    @Override
    public ViewHolder createPage(
            ViewGroup root, ClipData item, boolean isArticleView, boolean isTopView) {

        ViewHolder view;
        // The id prefix decides the factory, so a new page type needs either a "clip" id or
        // handling in categoryListener.
        if (item.getId().startsWith("clip")) {
            view = clipPageFactory.createPage(root, item, isArticleView, isTopView);
        } else {
            view = categoryListener.createPage(root, item, isArticleView, isTopView);
        }

        // This compares references. A view created after its page was already selected gets
        // started, shown and bound here, because onPageChanged can only notify page views that
        // already exist.
        if (item == currentItem()) {
            view.start();
            view.onShown();
            this.pageRecorder.setCurrentPage(item, view);
            this.scrollBinding.bind(view);
        }

        // Every page gets an empty callback.
        view.setPageCallback(                      new ViewHolder.PageCallback(){}
        );
        return view;
    }

    public NewsPagerController(ViewPager viewPager, NewsProvider pageSourceProvider,
                               StartPageTabFactory pageFactory, ClipViewHolderFactory clipPageFactory,
                               ToolbarState toolbarState, NewsCategoryView pagerView) {
        this.viewPager = viewPager;
        categoryListener = pageFactory;
        this.clipPageFactory = clipPageFactory;
        this.pagerView = pagerView;
        this.pagerView.host = this;
        this.toolbarState = toolbarState;

        pagerAdapter = new CategoryPagerAdapter(this);

        // This listener is added before the adapter, so on each page change it runs before the
        // adapter's own listener.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);

        // The block runs after the constructor returns, when pageSource is set and onSourceChanged
        // has filled the adapter. It calls onPageSelected by hand so the first page goes through
        // the same selection path as later ones.
        viewPager.post(() -> {
            // Init page holders
            final int position = viewPager.getCurrentItem();
            pagerAdapter.currentPosition = position;
            pagerAdapter.deactivate();
            pageChangeListener.onPageSelected(position);
        });

        // Start listening for settings and category navigation events
        EventBus.register(new NewsEventHandler(), EventBus.Group.Main);

        // pageSource must be set before onSourceChanged and the posted block read it.
        pageSource = pageSourceProvider.getNewsFeed();
        pageSource.addListener(this);

        onSourceChanged();
    }

    /**
     * Called on every change to the page list. It refreshes the toolbar and the buttons, rebuilds
     * the adapter entries, and then fixes up which page is shown.
     */
    @Override
    public void onSourceChanged() {
        boolean shouldShowPages = shouldShowPages();
        if (shouldShowPages != toolbarState.pagesShown) {
            toolbarState.pagesShown = shouldShowPages;
            toolbarState.update();
        }

        int currentIndex = pagerAdapter.currentPosition;

        // The bounds check covers a currentPosition of -1 and a position left over from a longer
        // list. In both cases there is no old current item.
        final ClipData oldCurrentItem = (currentIndex >= 0 && currentIndex < pagerAdapter.items.size()) ?
                pagerAdapter.items.get(pagerAdapter.currentPosition).key : null;

        final CategoryPagerAdapter.PageItem oldCurrentEntry =
                oldCurrentItem != null ? pagerAdapter.findItem(oldCurrentItem) : null;

        final ViewHolder oldCurrentView =
                oldCurrentEntry != null ? oldCurrentEntry.pageView : null;

        // Update category buttons
        final List<ClipData> list = this.pageSource.getPages();
        pagerView.categories = list;
        // notifyDataSetChanged is skipped while the button RecyclerView is computing a layout,
        // because RecyclerView rejects adapter changes then. The new categories are still stored.
        if (!pagerView.categoryView.isComputingLayout()) {
            pagerView.adapter.notifyDataSetChanged();
        }

        // Update current item position
        CategoryPagerAdapter.PageItem currentEntry = null;
        if (pagerAdapter.currentPosition >= 0 && pagerAdapter.currentPosition < pagerAdapter.items.size()) {
            currentEntry = pagerAdapter.items.get(pagerAdapter.currentPosition);
        }
        List<CategoryPagerAdapter.PageItem> newEntries = new ArrayList<>();
        // Existing PageItems are reused so their page views are kept. For example, old [A, B] and
        // new [B, C] reuse B, create an entry for C and drop A. A current entry B at index 1 then
        // moves to index 0.
        for (ClipData i : list) {
            CategoryPagerAdapter.PageItem entry = pagerAdapter.findItem(i);
            if (entry == null) {
                entry = new CategoryPagerAdapter.PageItem(i);
            }
            newEntries.add(entry);
        }
        pagerAdapter.items =  newEntries;
        if (currentEntry != null) {
            pagerAdapter.currentPosition = pagerAdapter.items.indexOf(currentEntry);
        } else {
            // A current entry that was dropped leaves the position at -1, which is also the result
            // of indexOf for a missing entry.
            pagerAdapter.currentPosition = -1;
        }
        pagerAdapter.notifyDataSetChanged();

        // Handle deleted page
        if (!list.contains(oldCurrentItem)) {
            if (oldCurrentView != null) oldCurrentView.onHidden();
            this.selectPage(0);
        } else {

            final ViewHolder newCurrentView;
            CategoryPagerAdapter.PageItem newCurrentEntry = null;
            newCurrentEntry = oldCurrentItem != null ? pagerAdapter.findItem(oldCurrentItem) : null;
            newCurrentView = newCurrentEntry != null ? newCurrentEntry.pageView : null;

            // Handle an existing page whose view has changed
            if (newCurrentView != oldCurrentView) {
                if (oldCurrentView != null) oldCurrentView.onHidden();

                if (newCurrentView != null) newCurrentView.onShown();

                pageRecorder.setCurrentPage(oldCurrentItem, newCurrentView);
                scrollBinding.bind(newCurrentView);
            }
        }

        // Handle navigation that was waiting for its category
        if (this.pendingCategory != null) {
            String category = this.pendingCategory;
            // The field is cleared before retrying. If the category is still missing, openCategory
            // stores it again and asks the feed for it again.
            this.pendingCategory = null;
            this.openCategory(category, true);
        }
        updateLanguage();
    }

    public void selectPage(int position) {
        // setCurrentItem can already trigger onPageSelected. The second call through onPageChanged
        // then does nothing, because the position matches currentPosition.
        viewPager.setCurrentItem(position);
        onPageChanged(position);
    }

    /**
     * Does nothing when the start page shows only speed dial. The active source is refreshed
     * before it is compared with the requested mode.
     */
    public void onNavigation(FeedMode feedMode, String category, boolean backToTop) {
        if (AppServices.getSettingsManager().getStartPageTabs()
                == SettingsManager.StartPageTabs.SPEED_DIAL_ONLY) {
            return;
        }

        ModeStore feedModeState = LeanplumManager.getNewsSourceTracker();
        feedModeState.updateSource();
        if (feedMode == feedModeState.activeSource) {
            openCategory(category, backToTop);
        } else {
            // We're navigating to a different feed mode. Just go back to the first category.
            goBack(false, false);
        }
    }

    public final void openCategory(String newsfeedCategory, boolean clearScroll) {
        int position = indexOfCategory(newsfeedCategory);
        // For a missing category, a category-set event is posted only when the active source's
        // ordinal is 1 or 2. Under any other mode the request waits in pendingCategory without
        // being announced.
        if (position == -1) {
            this.pendingCategory = newsfeedCategory;
            ModeStore feedModeState = LeanplumManager.getNewsSourceTracker();
            feedModeState.updateSource();
            // Ask the active feed to load the missing category
            switch (feedModeState.activeSource.ordinal()) {
                case 1:
                    EventBus.post(new NewsFeedCategorySetEvent(newsfeedCategory));
                    break;
                case 2:
                    EventBus.post(new NewsFeedCategorySetEvent(newsfeedCategory));
                    break;
            }
        } else {
            selectPage(position);

            if (clearScroll) {
                this.clearPendingScroll();
            }
        }
    }

    /**
     * Returns true when the pager left a non-zero page or when the page's resetScroll reports a
     * change. The non-short-circuit | makes sure resetScroll is always called. currentPageView is
     * read after the move, so it is the first page.
     */
    public boolean goBack(boolean topView, boolean animateTransition) {
        int position = viewPager.getCurrentItem();
        boolean changed = position != 0;
        viewPager.setCurrentItem(0);
        ViewHolder currentView = currentPageView();
        if (currentView != null) {
            return changed | currentView.resetScroll(topView
                            ? new PageResetAction(currentView)
                            : null,
                    animateTransition);
        }
        return changed;
    }

    public final void onPageChanged(int position) {
        // A repeat of the current position is ignored, which lets selectPage and onPageSelected
        // both call this method.
        if (this.currentPosition == position) return;

        final List<ClipData> pages = pageSource.getPages();

        // Mark the old view as not visible
        if (this.currentPosition >= 0 && this.currentPosition < pages.size()) {
            final ViewHolder oldPage =
                    pagerAdapter.getPageView(pages.get(this.currentPosition));
            if (oldPage != null) {
                oldPage.onHidden();
            }
        }

        // Get and mark the new view as visible
        final ClipData item =
                position < pages.size() ? pages.get(position) : null;
        ViewHolder page = null;
        if (item != null) {
            CategoryPagerAdapter.PageItem entry = pagerAdapter.findItem(item);
            if (entry != null) {
                page = entry.pageView;
            }
        }

        // currentCategory reads the pager's own current item, so the event carries the new
        // category even though currentPosition is not updated yet.
        EventBus.post(new NewsFeedCategorySetEvent(currentCategory()));

        this.currentPosition = position;
        if (page != null) {
            page.onShown();
        }
        this.pageRecorder.setCurrentPage(item, page);
        this.scrollBinding.bind(page);
    }

    public boolean shouldShowPages() {
        ModeStore feedModeState = LeanplumManager.getNewsSourceTracker();
        feedModeState.updateSource();
        // Pages are shown only when some feed source is active and the start page tab setting is
        // ALL.
        return feedModeState.activeSource != FeedMode.None
                && AppServices.getSettingsManager().getStartPageTabs()
                == SettingsManager.StartPageTabs.ALL;
    }

    public final ClipData currentItem() {
        final int position = viewPager.getCurrentItem();
        final List<ClipData> pages = pageSource.getPages();
        // Returns null when the pager position is at or past the end of the list, for example when
        // the list is empty.
        return pages.size() > position ? pages.get(position) : null;
    }

    public final String currentCategory() {
        ClipData item = currentItem();
        // Returns an empty string when there is no current item. The category events and
        // updateLanguage then receive that empty string.
        return item != null ? item.getId() : "";
    }

    public final ViewHolder currentPageView() {
        final ClipData item = currentItem();
        final CategoryPagerAdapter.PageItem entry =
                item != null ? pagerAdapter.findItem(item) : null;
        return entry != null ? entry.pageView : null;
    }

    public void onShow() {
        this.pageVisible = true;
        pagerAdapter.attached = true;
        pagerAdapter.deactivate();
        ViewHolder page = currentPageView();
        if (page != null) {
            // The isActive check keeps a page that is already active from receiving onShown twice.
            if (!page.isActive()) {
                page.onShown();
            }
        }
    }

    public void onHide() {
        this.pageVisible = false;
        final ViewHolder page = currentPageView();
        if (page != null) {
            page.onHidden();
        }
        pagerAdapter.attached = false;
        // Every entry is deactivated, not only the current one, before the collected statistics
        // are flushed.
        for (CategoryPagerAdapter.PageItem i : pagerAdapter.items) {
            i.deactivate();
        }

        flushScrollStatistics();
    }

    /**
     * Each page that has a view is saved as a nested bundle under "PAGE" plus its id, for example
     * "PAGEtopnews". That bundle holds the view state under "PAGEVIEW" and the scroll offset under
     * "SCROLLY". The pager's own state goes under "VIEWPAGESTATE".
     */
    public Parcelable saveState() {

        final Bundle state = new Bundle();

        // Save each page's state
        for (ClipData page : pageSource.getPages()) {
            final ViewHolder pageView = this.pagerAdapter.getPageView(page);

            if (pageView == null) continue;

            final Bundle pageState = new Bundle();
            pageState.putParcelable("PAGEVIEW", pageView.saveState());
            pageState.putInt("SCROLLY", pageView.getScrollY());
            state.putBundle("PAGE" + page.getId(), pageState);
        }

        // View pager state
        state.putParcelable("VIEWPAGESTATE", viewPager.onSaveInstanceState());

        return state;
    }

    public void clearPendingScroll() {
        final ViewHolder currentPageView = this.currentPageView();
        if (currentPageView != null) {
            currentPageView.scrollToTop((Runnable) null);
        }
    }

    public final void flushScrollStatistics() {
        // Runs only when the recorder has a current page. That page's last visible position is
        // recorded as a depth and the page is counted as visited. One entry is then emitted for
        // each visited page, with its depth reset to 0, and the visited set is cleared so the next
        // flush starts empty.
        if (this.pageRecorder.currentPage != null) {
            final ViewHolder view = this.pageRecorder.currentView;
            if (view != null) {
                this.pageRecorder.addScrollDepth(view.getLastVisiblePosition());
            }
            this.pageRecorder.visitedPages.add(this.pageRecorder.currentPage);
            List<ScrollStatisticsEvent.Entry> statistics = new ArrayList<>();
            for (ClipData item : this.pageRecorder.visitedPages) {
                final String id = item.getId();
                final int value = this.pageRecorder.scrollDepths.get(item);
                statistics.add(new ScrollStatisticsEvent.Entry(id, value));
                this.pageRecorder.scrollDepths.put(item, 0);
            }
            this.pageRecorder.visitedPages.clear();

            EventBus.post(new ScrollStatisticsEvent(statistics));
        }
    }

    public void openSettings() {
        EventBus.post(ShowFragmentOperation.builderFor(new NewsSettingsFragment()).build());
    }

    public final void updateLanguage() {
        // The feed manager, when there is one, gets the current category id, or an empty string
        // when no page is current.
        FeedManager cookieBasedStore = AppServices.getSessionRegistry().getFeedManager();
        if (cookieBasedStore != null) {
            cookieBasedStore.category = currentCategory();
        }
    }
}

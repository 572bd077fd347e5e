/*
 * Decides whether the news page view is visible. It combines the current feed's load state, the
 * layout and start-page-tab settings, the active feed mode, a feature flag, and where the default
 * feed's last item sits relative to the window. Load-state changes, visibility reports from that
 * item's child adapter, setting changes and news source changes all lead to updateVisibility or
 * onVisibilityChanged, which set the visible flag through setVisible. A change posts a view
 * refresh on the main thread and tells the VisibilityListener. getSource serves the expanded feed
 * while the page is hidden.
 */
package unnamed;

import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.startpage.events.NewsSourceChangedEvent;
import com.opera.mini.nativc.R;

public class NewsPagePresenter implements NewsPageView.Delegate, ItemVisibilityTracker.VisibilityCallback, NewsFeedView.LoadStateListener, Warmup.Listener {
    /**
     * Feed given at construction; its last item is the page whose window position is watched, and
     * it is served while the page is visible or when no expanded feed exists.
     */
    public final NewsFeedView defaultSource;
    /**
     * Feed served while the page is hidden; setSource sets it to a toolbar spacer or an empty load
     * adapter.
     */
    public NewsFeedView expandedSource;
    public VisibilityListener listener;
    public ListItem currentPage;
    public final SettingsEventListener settingsListener = new SettingsEventListener();
    public NewsPageView webPresenter;
    public boolean visible;
    /**
     * Feed whose load state is watched; this presenter is registered as its load listener.
     */
    public NewsFeedView currentSource;
    /**
     * Last window position reported for the current page; null until the first report.
     */
    public ItemVisibilityTracker.Visibility lastState;

    /**
     * Starts on the default feed's last item, or on no page when that feed is empty, then
     * registers for warmup and setting events; dispose undoes these registrations.
     */
    public NewsPagePresenter(NewsFeedView newsFeedView) {
        this.defaultSource = newsFeedView;
        int n = this.defaultSource.getItemCount();
        ListItem listItem = null;
        if (n == 0) {
            this.setCurrentPage(listItem);
        } else {
            listItem = this.defaultSource.getItems().get(n - 1);
            this.setCurrentPage(listItem);
        }
        RecommendedSettings.getInstance().addWarmupListener(this);
        EventBus.register(settingsListener);
    }

    @Override
    public NewsFeedView getSource() {
        NewsFeedView newsFeedView = expandedSource;
        if (!this.visible && newsFeedView != null) {
            return newsFeedView;
        }
        return this.defaultSource;
    }

    /**
     * Moves the viewport registration from the old page's child adapter to the new one and
     * evaluates the new page's current visibility at once; passing the current page does nothing,
     * and null only unregisters.
     */
    public final void setCurrentPage(ListItem listItem) {
        if (listItem == this.currentPage) {
            return;
        }
        ListItem page = this.currentPage;
        if (page != null) {
            page.childAdapter.callbacks.remove(this);
        }
        this.currentPage = listItem;
        page = this.currentPage;
        if (page != null) {
            page.childAdapter.callbacks.put(this, page.childAdapter.new ViewportListener(this, null));
            page = this.currentPage;
            this.onVisibilityChanged(page, page.childAdapter.getVisibility());
        }
    }

    @Override
    public void onVisibilityChanged(ListItem listItem, ItemVisibilityTracker.Visibility position) {
        // Reports for a page other than the current one are ignored.
        if (listItem != this.currentPage) {
            return;
        }
        boolean bl;
        // Hides only on a move into BEFORE_WINDOW while the feed should show, and only when the
        // previous position was unknown or IN_WINDOW; this path never makes the page visible
        // again.
        if (!this.shouldShowNewsFeed() || this.lastState != null && this.lastState != ItemVisibilityTracker.Visibility.IN_WINDOW || position != ItemVisibilityTracker.Visibility.BEFORE_WINDOW) {
            bl = false;
        } else {
            bl = true;
        }
        // The position is recorded even when nothing changes, so the next report compares against
        // it.
        this.lastState = position;
        if (bl && this.visible) {
            this.setVisible(false);
        }
    }

    public void setListener(VisibilityListener visibilityListener) {
        this.listener = visibilityListener;
    }

    @Override
    public void setView(NewsPageView newsPageView) {
        this.webPresenter = newsPageView;
    }

    @Override
    public void onLoadStateChanged(NewsFeedView.LoadState loadState) {
        this.updateVisibility();
    }

    /**
     * Moves this presenter's load listener from the previous feed to the new one, which may be
     * null.
     */
    public void setSource(NewsFeedView newsFeedView, int n) {
        NewsFeedView previousSource = this.currentSource;
        if (previousSource != null) {
            previousSource.removeListener(this);
        }
        this.currentSource = newsFeedView;
        NewsFeedView source = this.currentSource;
        if (source != null) {
            source.addListener(this);
        }
        // Type 0 gets a spacer as tall as the news category toolbar; any other type gets an empty
        // load adapter.
        if (n == 0) {
            this.expandedSource = new ToolbarSpacerFeed((int)AppServices.getResources().getDimension(R.dimen.news_category_toolbar_height));
        } else {
            this.expandedSource = new EmptyLoadAdapter();
        }
        source = this.currentSource;
        NewsFeedView.LoadState loadState = source != null ? source.getLoadState() : NewsFeedView.LoadState.BROKEN;
        this.updateVisibility();
    }

    /**
     * Only a report of false re-evaluates visibility; true is ignored.
     */
    @Override
    public void onVisibilityChanged(boolean bl) {
        if (!bl) {
            this.updateVisibility();
        }
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    /**
     * Returns true only when the flag changed; an unchanged value triggers neither the refresh nor
     * the listener.
     */
    public boolean setVisible(boolean bl) {
        if (this.visible != bl) {
            this.visible = bl;
            // The view is read when the posted task runs, so the view present then is refreshed
            // and a missing view is skipped.
            MainThreadUtils.post(new Runnable(){

                @Override
                public void run() {
                    NewsPageView view = NewsPagePresenter.this.webPresenter;
                    if (view != null) {
                        view.refresh();
                    }
                }
            });
            VisibilityListener visibilityListener = this.listener;
            if (visibilityListener != null) {
                visibilityListener.onStateChanged(bl);
            }
            return true;
        }
        return false;
    }

    /**
     * True only when the watched feed is LOADED, the layout is CLASSIC, the start page shows all
     * tabs, the active mode is NewsFeed and the feature check for 32768 passes; any failed
     * condition gives false.
     */
    public boolean shouldShowNewsFeed() {
        NewsFeedView newsFeedView = this.currentSource;
        if (newsFeedView != null && newsFeedView.getLoadState() == NewsFeedView.LoadState.LOADED && LeanplumManager.getSettingsManager().getLayout() == SettingsManager.AppLayout.CLASSIC && LeanplumManager.getSettingsManager().getStartPageTabs() == SettingsManager.StartPageTabs.ALL) {
            ModeStore startPageLeanplumManager = LeanplumManager.getPushTracker();
            // The store's source is updated before activeSource is read, so the check uses the
            // current mode.
            startPageLeanplumManager.updateSource();
            return startPageLeanplumManager.activeSource == FeedMode.NewsFeed && ((RecommendedSettings.Features)RecommendedSettings.getInstance().getFeatures()).isEnabled(32768);
        }
        return false;
    }

    /**
     * Hides the page only when the feed should show and the current page sits before the window;
     * every other case makes it visible. For example, a LOADED feed with lastState IN_WINDOW gives
     * visible true.
     */
    public final void updateVisibility() {
        boolean bl = this.shouldShowNewsFeed() && this.lastState == ItemVisibilityTracker.Visibility.BEFORE_WINDOW;
        this.setVisible(bl ^ true);
    }

    /**
     * Undoes the registrations made by the constructor and setSource, and destroys the default
     * feed's controller when it has one.
     */
    @Override
    public void dispose() {
        EventBus.unregister(this.settingsListener);
        RecommendedSettings.getInstance().warmupListeners.remove(this);
        // Clearing the page removes this presenter from that page's child adapter callbacks.
        this.setCurrentPage(null);
        if (this.currentSource != null) {
            this.currentSource.removeListener(this);
        }
        TabsPresenter tabsPresenter = this.defaultSource.getController();
        if (tabsPresenter != null) {
            tabsPresenter.onDestroy();
        }
    }

    public static interface VisibilityListener {
        void onRelease();

        void onReady();

        void onStateChanged(boolean show);
    }

    /**
     * Event bus subscriber that re-evaluates visibility; the constructor registers it and dispose
     * unregisters it.
     */
    public class SettingsEventListener {
        @Subscribe
        public void onSettingChanged(SettingChangedEvent settingChangedEvent) {
            // Only the layout and start page tabs settings affect visibility; other keys are
            // ignored.
            if (!settingChangedEvent.key.equals("app_layout") && !settingChangedEvent.key.equals("start_page_tabs")) {
                return;
            }
            NewsPagePresenter.this.updateVisibility();
        }

        @Subscribe
        public void onNewsSourceChanged(NewsSourceChangedEvent newsSourceChangedEvent) {
            NewsPagePresenter.this.updateVisibility();
        }
    }
}

/*
 * Hosts the browser's top bar. onFinishInflate wires the back, forward, tab-count, menu,
 * speed-dial and search controls, and their clicks become EventBus operations. An EventSubscriber
 * registered by attachTabs listens for tab and sync events and refreshes the button states. The
 * bar also owns the news category toolbar below the omnibar: it slides that toolbar's container
 * vertically with a ValueAnimator and reports each new offset to registered offset listeners.
 * VisibilityUpdater coalesces bursts of loading-view or news-visibility changes into one posted
 * update, and because attachTabs and setMode use the omnibar layout found during inflation,
 * onFinishInflate must run first.
 */
package com.opera.android.bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.opera.android.FindInPage;
import com.opera.android.LoadingView;
import com.opera.android.OperaMenuOperation;
import com.opera.android.OperaThemeManager;
import com.opera.android.SearchEngineMenuOperation;
import com.opera.android.Show;
import com.opera.android.TabBar;
import com.opera.android.TabsMenuOperation;
import com.opera.android.analytics.FeatureTracker;
import com.opera.android.browser.BrowserNavigationOperation;
import com.opera.android.browser.CloseTabOperation;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabNavigationHistoryChangedEvent;
import com.opera.android.custom_views.ObservableEditText;
import com.opera.android.custom_views.StylingImageButton;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.TabCountButton;
import com.opera.android.startpage.layout.toolbar.NewsToolbarVisibilityEvent;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.android.sync.SyncUiButtonChangedEvent;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Set;

import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.BuilderUtil;
import androidx.core.content.ContextCompat;
import unnamed.EventBus;
import unnamed.OmnibarFeatureFlags;
import unnamed.GlyphDrawables;
import unnamed.Interpolators;
import unnamed.MainThreadUtils;
import unnamed.GlobalLayoutOnce;
import unnamed.NewsCategoryLayoutListener;
import unnamed.NewsCategoryView;
import unnamed.OffsetSubscription;
import unnamed.TabHistoryMenu;
import unnamed.LeanplumManager;
import unnamed.SolidColorDrawable;
import unnamed.SyncController;
import unnamed.SyncedSpeedDialsFragment;
import unnamed.TabHost;
import unnamed.Timed;
import unnamed.ToolbarOffsetProvider;
import unnamed.UrlUtils;
import unnamed.AppViewUtils;

public class ActionBar extends LinearLayout
        implements View.OnClickListener, View.OnLongClickListener, OperaThemeManager.ThemeListener,
        LoadingView.VisibilityListener, ToolbarOffsetProvider {

    /**
     * Extra drawable state that onCreateDrawableState merges in while privateMode is set, so
     * backgrounds and tints can pick private-mode variants.
     */
    public static final int[] PRIVATE_MODE_STATE = new int[] {
            R.attr.private_mode
    };

    /**
     * Offset listeners. setNewsToolbarTranslation casts every entry to OffsetSubscription, so each
     * listener added here must be one.
     */
    public final Set<ToolbarOffsetProvider.Listener> listeners = BuilderUtil.newWeakSet();

    /**
     * One drawable reused for the omnibar container background; updateBackground only changes its
     * colour.
     */
    public final SolidColorDrawable background = new SolidColorDrawable(OperaThemeManager.mainBackground);

    public boolean privateMode;

    /**
     * Starts null, so the first applyMode call always applies its mode.
     */
    public BarMode mode;

    /**
     * Duration in milliseconds for animated news toolbar moves; updateNewsToolbar passes 0 instead
     * for immediate changes.
     */
    public final int animationDuration;

    public View omnibarContainer;

    public OmniLayout omniLayout;

    public View newsToolbarContainer;

    public View newsToolbar;

    /**
     * Last requested news toolbar state, which setNewsToolbarVisible compares against to skip
     * repeated requests.
     */
    public boolean newsToolbarOpen;

    public NewsCategoryView newsToolbarController;

    /**
     * Set from NewsToolbarVisibilityEvent. It is a precondition for showing the news toolbar, not
     * its final state, which updateNewsToolbar decides.
     */
    public boolean newsToolbarVisible;

    /**
     * Running slide animation of the news toolbar, or null; the animation's finisher clears it.
     */
    public ValueAnimator modeAnimator;

    public final VisibilityUpdater visibilityUpdater = new VisibilityUpdater();

    public TabHost tabProvider;

    public TabBar tabBar;

    /**
     * Last value passed to onVisibilityChanged; while it is true, updateNewsToolbar keeps the news
     * toolbar hidden.
     */
    public boolean visible;

    /**
     * Set on the first size change; together with pendingAction it defers work until the bar has a
     * size.
     */
    public boolean sized;

    /**
     * Holds at most one deferred action, so a later runWhenSized call made before sizing replaces
     * an earlier one.
     */
    public Runnable pendingAction;

    /**
     * Cached tab bar placement, so updateTabBarPosition only acts when the setting changes.
     */
    public boolean tabBarAtBottom;

    /**
     * Last measure specs and result. onMeasure reuses the result while active is set, and any
     * layout request clears active.
     */
    public final AppViewUtils.SelectionState measureCache = new AppViewUtils.SelectionState();

    public ActionBar(Context context) {
        super(context);
        animationDuration =
                getResources().getInteger(R.integer.action_bar_mode_animation_duration);
        // Needed so that getChildDrawingOrder is consulted when children are drawn.
        setChildrenDrawingOrderEnabled(true);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationDuration =
                getResources().getInteger(R.integer.action_bar_mode_animation_duration);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int index) {
        // Reverses the drawing order, so the first child is drawn last and appears on top; with
        // three children, index 0 draws child 2.
        return super.getChildDrawingOrder(childCount, childCount - index - 1);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size change releases the pending action. It is posted to the main thread
        // instead of being run inside the layout pass.
        if (!sized) {
            sized = true;
            Runnable action = pendingAction;
            if (action != null) {
                MainThreadUtils.post(action);
                pendingAction = null;
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        // Returns true without touching the region, reporting the bar as opaque when the window
        // computes transparent areas for surface views.
        return true;
    }

    @Override
    public void onThemeChanged() {
        updateBackground();
    }

    /**
     * Each call registers another EventSubscriber on the main event group. The host is later cast
     * to BrowserTabHost wherever the active tab is read, and the tab count button takes its count
     * from the same host.
     */
    public void attachTabs(TabHost tabProvider) {
        omniLayout.setup();
        EventBus.register(new EventSubscriber(), EventBus.Group.Main);
        this.tabProvider = tabProvider;
        ((TabCountButton) findViewById(R.id.tab_count_button)).setTabCountSource(tabProvider);
    }

    public void setTabBar(TabBar tabBar) {
        this.tabBar = tabBar;
    }

    public void setMode(BarMode mode) {
        applyMode(mode);
    }

    public void bindSearchField(ObservableEditText editor) {
        omniLayout.focusEditText(editor);
    }

    @Override
    public void addListener(ToolbarOffsetProvider.Listener listener) {
        listeners.add(listener);
    }

    public void runWhenSized(Runnable action) {
        // Runs the action at once if a size has already arrived; otherwise stores it for
        // onSizeChanged to post.
        if (sized) action.run();
        else pendingAction = action;
    }

    public void setOmnibarVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden omnibar also gives up its layout space.
        omnibarContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public int getNewsToolbarHeight() {
        // Positive height in pixels; setNewsToolbarVisible uses its negation as the hidden offset.
        return getContext().getResources().getDimensionPixelSize(R.dimen.news_category_toolbar_height);
    }

    public void applyMode(BarMode mode) {
        // A repeated mode returns early, so FindInPage.open is only called when entering that
        // mode.
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;

        // The find strip stays GONE unless the mode is FindInPage.
        int editStrip = View.GONE;
        switch (mode) {
            case Go:
                omniLayout.setVisibility(VISIBLE);
                break;
            case FindInPage:
                omniLayout.setVisibility(View.GONE);
                editStrip = VISIBLE;
                break;
        }

        FindInPage editStripView = findViewById(R.id.find_in_page);
        // The find-in-page view may be absent from the inflated layout; in that case only the
        // omnibar visibility changes.
        if (editStripView != null) {
            editStripView.setVisibility(editStrip);
            if (mode == BarMode.FindInPage) {
                ((FindInPage) findViewById(R.id.find_in_page)).open();
            }
        }
    }

    public void setPrivateMode(boolean privateMode) {
        // Returns early when nothing changed. Otherwise the five toolbar buttons, the background
        // colour and the drawable state all switch together.
        if (privateMode == this.privateMode) {
            return;
        }
        this.privateMode = privateMode;
        ((StylingImageButton) findViewById(R.id.back_button)).setPrivateMode(privateMode);
        ((StylingImageButton) findViewById(R.id.forward_button)).setPrivateMode(privateMode);
        ((StylingImageButton) findViewById(R.id.speed_dial_button)).setPrivateMode(privateMode);
        ((StylingImageButton) findViewById(R.id.tab_count_button)).setPrivateMode(privateMode);
        ((StylingImageButton) findViewById(R.id.opera_menu_button)).setPrivateMode(privateMode);

        updateBackground();
        // Makes onCreateDrawableState run again, so PRIVATE_MODE_STATE is added or dropped.
        refreshDrawableState();
    }

    public void updateTabBarPosition() {
        final boolean atBottom = LeanplumManager.getSettingsManager().isTabBarAtBottom();
        if (tabBarAtBottom == atBottom) return;
        tabBarAtBottom = atBottom;

        omniLayout.refreshLeftContainer();

        updateBackground();

        // The tab bar may not be set yet. The omnibar and background still follow the new
        // placement, but a tab bar set later is not moved by this call.
        if (tabBar == null) return;
        if (atBottom) {
            tabBar.moveToBottom();
        } else {
            tabBar.moveToTop();
        }
    }

    public void setOmniboxExpanded(boolean expanded) {
        omniLayout.updateBarState(expanded);
    }

    public BarMode getMode() {
        return mode;
    }

    public NewsCategoryView getNewsToolbarController() {
        return newsToolbarController;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public View getOmnibarContainer() {
        // Looks the view up on every call instead of returning omnibarContainer, which after
        // inflation points at the same id.
        return findViewById(R.id.omnibar_container);
    }

    public void expandOmnibox() {
        setOmniboxExpanded(true);
    }

    @Override
    public void forceLayout() {
        super.forceLayout();
        // measureCache can be null when these overrides run from the superclass constructor,
        // before field initialisers. Otherwise, clearing active forces the next onMeasure to
        // measure again.
        if (measureCache != null) measureCache.active = false;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (measureCache != null) measureCache.active = false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Back and forward get both click and long-click handlers; a long click opens the tab
        // history menu.
        View backButton = findViewById(R.id.back_button);
        View forwardButton = findViewById(R.id.forward_button);
        backButton.setOnLongClickListener(this);
        forwardButton.setOnLongClickListener(this);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        TabCountButton tabCountButton = (TabCountButton) findViewById(R.id.tab_count_button);
        tabCountButton.setOnClickListener(this);
        tabCountButton.setPrivateGlyphEnabled(true);

        ImageView operaMenuButton = (ImageView) findViewById(R.id.opera_menu_button);
        operaMenuButton.setOnClickListener(this);
        operaMenuButton.setImageDrawable(
                GlyphDrawables.loadDrawable(getContext(), R.string.glyph_actionbar_opera_menu));

        findViewById(R.id.page_menu_button).setOnClickListener(this);
        findViewById(R.id.speed_dial_button).setOnClickListener(this);
        findViewById(R.id.search_engine_button).setOnClickListener(this);

        // Cached here because applyMode, attachTabs and the news toolbar methods use these views
        // without looking them up again.
        omnibarContainer = findViewById(R.id.omnibar_container);
        omniLayout = (OmniLayout) findViewById(R.id.omnibar_layout);
        omniLayout.setClickListener(this);

        newsToolbarContainer = findViewById(R.id.news_toolbar_container);
        newsToolbar = findViewById(R.id.news_toolbar);
        // The controller wraps the news toolbar view; showNewsToolbar and hideNewsToolbar flip its
        // shown flag.
        newsToolbarController = new NewsCategoryView(newsToolbar);

        // The split omnibar's extra search controls are only wired when that flag is on, and their
        // clicks share onClick cases with the unsplit controls.
        if (OmnibarFeatureFlags.splitOmnibar) {
            findViewById(R.id.search_layout).setOnClickListener(this);
            findViewById(R.id.search_field).setOnClickListener(this);
            findViewById(R.id.search_engine_button_split).setOnClickListener(this);
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppViewUtils.SelectionState cache = measureCache;
        // When the cache matches these specs, the stored width and height are reused without
        // measuring the children.
        if (cache.matchesPosition(widthMeasureSpec, heightMeasureSpec)) {
            setMeasuredDimension(cache.startIndex, cache.endIndex);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Records the specs and the resulting size; startIndex holds the width and endIndex the
        // height.
        cache.lastX = widthMeasureSpec;
        cache.lastY = heightMeasureSpec;
        cache.active = true;
        cache.startIndex = measuredWidth;
        cache.endIndex = measuredHeight;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Repeated identical notifications are ignored, and a change schedules at most one pending
        // VisibilityUpdater run.
        if (this.visible != visible) {
            this.visible = visible;
            if (!visibilityUpdater.scheduled) {
                visibilityUpdater.scheduled = true;
                post(visibilityUpdater);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_count_button:
                EventBus.post(new TabsMenuOperation());
                break;
            case R.id.opera_menu_button:
                EventBus.post(new OperaMenuOperation());
                break;
            case R.id.page_menu_button:
                FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.PLUS_BUTTON_MENU);
                EventBus.post(new PlusButtonClickedEvent(v));
                break;
            case R.id.back_button:
                TabHost tabProvider =
                        this.tabProvider;
                // Goes back one step when history allows; otherwise closes the active tab. The
                // enabled state set in updateNavigationButtons follows the same rule.
                if (((BrowserTabHost) tabProvider).activeTab.canGoBack()) {
                    EventBus.post(new BrowserNavigationOperation(BrowserNavigationOperation.NavigationDirection.BACK, 1));
                } else {
                    EventBus.post(new CloseTabOperation(((BrowserTabHost) tabProvider).activeTab));
                }
                break;
            case R.id.forward_button:
                EventBus.post(new BrowserNavigationOperation(BrowserNavigationOperation.NavigationDirection.FORWARD, 1));
                break;
            case R.id.speed_dial_button:
                // Opens synced speed dials when the active tab can sync; otherwise posts the plain
                // speed dial request.
                if (SyncController.canSyncTab(((BrowserTabHost) this.tabProvider).activeTab)) {
                    SyncedSpeedDialsFragment.showSyncedDials();
                } else {
                    EventBus.post(Show.SPEED_DIAL);
                }
                break;
            case R.id.url_field:
                // Focuses the omnibar's primary field and counts the use under either the split or
                // the unsplit feature name.
                bindSearchField(omniLayout.getPrimaryEditText());
                FeatureTracker.INSTANCE
                        .onFeatureActivated(OmnibarFeatureFlags.splitOmnibar
                                ? FeatureTracker.TrackedFeature.SPLIT_OMNIBAR_URL_FIELD
                                : FeatureTracker.TrackedFeature.OMNIBAR_URL_FIELD);
                break;
            case R.id.search_layout:
            case R.id.search_field:
                bindSearchField(omniLayout.getSecondaryEditText());
                FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.OMNIBAR_SEARCH_FIELD);
                break;
            case R.id.search_engine_button:
            case R.id.search_engine_button_split:
                EventBus.post(new SearchEngineMenuOperation());
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // Only back and forward have history menus. Returning false lets other long-click handling
        // proceed.
        if (id != R.id.back_button && id != R.id.forward_button) {
            return false;
        }
        BrowserTab tab = ((BrowserTabHost) tabProvider).activeTab;
        boolean backNav = id == R.id.back_button;
        // When the history menu declines the tab and direction, false is returned and no menu
        // opens.
        if (!TabHistoryMenu.canHandleLongClick(tab, backNav)) {
            return false;
        }

        TabHistoryMenu.handleLongClick(getContext(), tab, backNav, v);
        return true;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (privateMode) {
            // Reserves room for the extra state before the superclass builds the array, because
            // mergeDrawableStates writes into those spare slots.
            extraSpace += PRIVATE_MODE_STATE.length;
            int[] drawableState = super.onCreateDrawableState(extraSpace);
            LinearLayout.mergeDrawableStates(drawableState, PRIVATE_MODE_STATE);
            return drawableState;
        }
        return super.onCreateDrawableState(extraSpace);
    }

    public final void updateBackground() {
        // Uses the theme's main background normally and the private colour resource in private
        // mode.
        int color = !privateMode
                ? OperaThemeManager.mainBackground
                : ContextCompat.getColor(getContext(), R.color.ab_bg_private);
        background.setColor(color);

        // The same drawable instance is set again so the container picks up the new colour.
        findViewById(R.id.omnibar_container).setBackground(background);
    }

    public static void updateNewsToolbar(
            ActionBar actionBar, boolean expanded, boolean immediate) {
        // A duration of 0 makes setNewsToolbarVisible snap to its target instead of animating.
        final int animationDuration = immediate ? 0 : actionBar.animationDuration;

        final boolean newsToolbarVisible;
        // The toolbar shows only when the omnibox is not being edited, the loading view is not
        // visible and the toolbar was reported visible. In that case a missing tab, a tab with a
        // news event or an operaui URL shows it.
        if (expanded || actionBar.visible || !actionBar.newsToolbarVisible) {
            newsToolbarVisible = false;
        } else {
            BrowserTab browserTab = ((BrowserTabHost) actionBar.tabProvider).activeTab;
            newsToolbarVisible =
                    browserTab == null
                            || browserTab.getNewsEvent() != null
                            || UrlUtils.isOperauiUrl(browserTab.getUrl());
        }
        actionBar.setNewsToolbarVisible(animationDuration, newsToolbarVisible);
    }

    public static void hideNewsToolbar(ActionBar actionBar) {
        // Hides the view and clears the controller's shown flag, so the next showNewsToolbar
        // scrolls to the selected category again.
        actionBar.newsToolbar.setVisibility(View.GONE);
        NewsCategoryView controller = actionBar.newsToolbarController;
        if (controller.shown) {
            controller.shown = false;
        }
    }

    public static void translateActionBar(ActionBar actionBar, float ty) {
        actionBar.setNewsToolbarTranslation(ty);
    }

    public final void setNewsToolbarTranslation(float ty) {
        // Listeners are notified only when the translation actually changes.
        final boolean notify = ty != newsToolbarContainer.getTranslationY();
        newsToolbarContainer.setTranslationY(ty);

        if (notify) {
            // Iterates over a copy, so callbacks can add or remove listeners without disturbing
            // the loop.
            for (ToolbarOffsetProvider.Listener item : new ArrayList<>(listeners)) {
                OffsetSubscription listener = (OffsetSubscription) item;
                // The reported offset is the truncated translation plus the subscription's base
                // offset: ty -20.7 with a base of 100 gives -20 + 100 = 80.
                listener.callback.onOffsetChanged((int) ty + listener.baseOffset);
            }
        }
    }

    public final void showNewsToolbar() {
        newsToolbar.setVisibility(View.VISIBLE);
        NewsCategoryView controller = newsToolbarController;
        // Setup runs once per show: a one-shot global layout listener is added, then the list
        // scrolls to the selected category.
        if (!controller.shown) {
            controller.shown = true;
            controller.categoryView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutOnce(new NewsCategoryLayoutListener(controller), controller.categoryView));
            controller.categoryView.scrollToPosition(controller.selectedPosition);
        }
    }

    public final void setNewsToolbarVisible(int animationDuration, boolean visible) {
        // A repeat request for the current state is skipped, unless it is immediate while an
        // animation is running; that case falls through, cancels the animation and snaps.
        if (visible == newsToolbarOpen && (modeAnimator == null || animationDuration > 0)) {
            return;
        }
        newsToolbarOpen = visible;

        if (modeAnimator != null) {
            modeAnimator.cancel();
            modeAnimator = null;
        }

        // The negated toolbar height is the hidden offset. With a 48 px toolbar, hidden is -48 and
        // shown is 0.
        final int newsToolbarHeight = -getResources().getDimensionPixelSize(R.dimen.news_category_toolbar_height);
        final int translation = visible ? 0 : newsToolbarHeight;
        // Immediate path: jump straight to the target offset, then show or hide the view.
        if (animationDuration == 0) {
            setNewsToolbarTranslation(translation);
            if (visible) {
                showNewsToolbar();
            } else {
                hideNewsToolbar(this);
            }
        } else {
            final Runnable animationFinisher;
            final float from, to;
            // Showing makes the view visible first, places it fully off at the hidden offset, then
            // slides it to 0.
            if (visible) {
                from = newsToolbarHeight;
                to = translation;
                showNewsToolbar();
                setNewsToolbarTranslation(from);
                animationFinisher = new Runnable() {
                    @Override
                    public void run() {
                        modeAnimator = null;
                    }
                };
            } else {
                // Hiding starts from the current offset, so an interrupted show reverses from
                // wherever it stopped. The view itself is hidden only when the animation finishes.
                from = newsToolbarContainer.getTranslationY();
                to = translation;
                animationFinisher = new Runnable() {
                    @Override
                    public void run() {
                        hideNewsToolbar(ActionBar.this);
                        modeAnimator = null;
                    }
                };
            }

            if (modeAnimator != null) {
                modeAnimator.cancel();
            }
            modeAnimator = createTranslationAnimator(
                    from, to, animationDuration, animationFinisher);
            modeAnimator.start();
        }
    }

    public final ValueAnimator createTranslationAnimator(float from, float to, long duration,
            final Runnable finisher) {
        // Every frame goes through translateActionBar, so offset listeners see each intermediate
        // value. The finisher runs when the animation ends.
        final ValueAnimator modeAnimator = ValueAnimator.ofFloat(from, to);
        modeAnimator.setInterpolator(Interpolators.SMOOTH);
        modeAnimator.setDuration(duration);
        modeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translateActionBar(
                        ActionBar.this, (Float) animation.getAnimatedValue());
            }
        });
        modeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finisher.run();
            }
        });
        return modeAnimator;
    }

    /**
     * Receives main-group events once attachTabs registers it. Navigation and activation update
     * the news toolbar immediately, while history and loading changes animate it.
     */
    public class EventSubscriber {

        @Timed
        public void onTabNavigated(TabNavigatedEvent e) {
            updateNavigationButtons(e.tab, true);
        }

        @Timed
        public void onTabNavigationHistoryChanged(TabNavigationHistoryChangedEvent e) {
            updateNavigationButtons(e.tab, false);
        }

        @Timed
        public void onTabActivated(TabActivatedEvent e) {
            updateNavigationButtons(e.tab, true);
        }

        @Timed
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent e) {
            updateNavigationButtons(e.tab, false);
        }

        @Timed
        public void onNewsToolbarVisibilityChanged(NewsToolbarVisibilityEvent event) {
            // Stores the new flag and schedules one VisibilityUpdater run, so several changes in a
            // row produce a single update.
            if (newsToolbarVisible != event.isVisible()) {
                newsToolbarVisible = event.isVisible();
                VisibilityUpdater updater = visibilityUpdater;
                if (!updater.scheduled) {
                    updater.scheduled = true;
                    post(updater);
                }
            }
        }

        @Timed
        public void onSyncStatusChanged(SyncStatusEvent event) {
            updateSpeedDialIcon(((BrowserTabHost) tabProvider).activeTab);
        }

        @Timed
        public void onSyncUiButtonChanged(SyncUiButtonChangedEvent event) {
            updateSpeedDialIcon(((BrowserTabHost) tabProvider).activeTab);
        }

        public final void updateNavigationButtons(BrowserTab tab, boolean immediate) {
            // Closed tabs are ignored.
            if (!tab.isClosed()) {
                // Back stays enabled without history when the page is not an operaui URL and the
                // tab is not playing audio, because a back click then closes the tab.
                findViewById(R.id.back_button)
                        .setEnabled(tab.canGoBack() || (!UrlUtils.isOperauiUrl(tab.getUrl())
                                && !tab.isAudible()));
                findViewById(R.id.forward_button).setEnabled(tab.canGoForward());
                updateSpeedDialIcon(tab);

                // While the omnibox is being edited, updateNewsToolbar keeps the news toolbar
                // hidden.
                boolean expanded = omniLayout.isEditing();
                updateNewsToolbar(ActionBar.this, expanded, immediate);
            }
        }

        public final void updateSpeedDialIcon(BrowserTab tab) {
            int icon = SyncController.canSyncTab(tab) ? R.string.glyph_actionbar_synced_favorites : R.string.glyph_actionbar_favorites;
            ((StylingImageView) findViewById(R.id.speed_dial_button)).setImageResource(icon);
        }
    }

    /**
     * Runnable posted to the view to coalesce visibility changes; scheduled is true while a run is
     * pending.
     */
    public class VisibilityUpdater implements Runnable {

        public boolean scheduled;

        @Override
        public void run() {
            // The flag is cleared before the update, so a change made during the update schedules
            // a fresh run.
            scheduled = false;
            updateNewsToolbar(ActionBar.this, omniLayout.isEditing(), false);
        }
    }

    public enum BarMode {
        Go, FindInPage
    }

    /**
     * Posted when the page menu button is clicked, carrying that button's view.
     */
    public class PlusButtonClickedEvent {
        public final View view;

        public PlusButtonClickedEvent(View view) {
            this.view = view;
        }
    }
}

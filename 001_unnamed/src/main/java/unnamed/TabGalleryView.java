/*
 * Renders a gallery of browser tabs through a GL view as a horizontal strip of cards: the normal
 * tabs, an extra gap, then the remaining model slots, with a placeholder card appended last.
 * TabGalleryView holds the layout metrics and a small state machine, and converts scroll offsets
 * to tab indices and back. TabRenderer is installed as the GL callback by show() and removed by
 * hide(); each frame it advances the animators and draws the background, the title, a preview
 * strip and the full cards. TabGestureListener turns touches into scrolls, flings, drag-to-close
 * and taps, while TabList mirrors the model as TabView objects under a read-write lock that the GL
 * thread also takes. updateLayout must run before positions mean anything: a tabWidth of 0 makes
 * updateVisibleTabs return early.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;
import com.opera.android.OperaThemeManager;
import com.opera.android.browser.BackendSwitchEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabAddedEvent;
import com.opera.android.browser.TabRemovedEvent;
import com.opera.android.browser.TabTitleChangedEvent;
import com.opera.android.tabui.GLUIVisibilityChangeEvent;
import com.opera.android.tabui.TabGalleryContainer;
import com.opera.android.tabui.TabGalleryController;
import com.opera.mini.nativc.R;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TabGalleryView implements GalleryContainer.Client {

    /**
     * Used by the renderer's openAnimator, so the open and close transitions start fast and slow
     * down toward their end value.
     */
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator(2.0F);
    /**
     * Applied in onDrawFrame to the 0..1 normal-to-private scroll fraction; the resulting value
     * fades private cards and the drop target in and out.
     */
    public static final Interpolator SCROLL_INTERPOLATOR = new SigmoidInterpolator(0.45F);

    /**
     * Gallery lifecycle: show() sets VISIBLE, hide() sets HIDDEN, and hideGallery and
     * onBackendSwitchEvent set HIDING; many callbacks check these values before touching GL state.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWING_ANIMATED = 1;
    private static final int STATE_VISIBLE = 2;
    private static final int STATE_HIDING = 3;

    // preserve scroll position when dismissing
    public float scrollOffset;
    /**
     * Cast to TabGalleryController in hideGallery and updateLayout, so it must be set before
     * either runs.
     */
    public GalleryHost controller;
    /**
     * Receives onTabChosen from updateSelection whenever the tab under the scroll position changes
     * while the gallery is shown.
     */
    public TabListener listener;
    public DebugLogger debugLogger;
    /**
     * Horizontal stride between neighbouring cards in content units; volatile because the GL
     * thread reads it. Set in updateLayout to 1.07 times the gallery width, e.g. 1155 for a width
     * of 1080.
     */
    public volatile int tabWidth;
    /**
     * Extra space inserted once, between the last normal tab and the next slot; half the gallery
     * width.
     */
    public int tabGap;
    /**
     * Either 1 or -1; every x position is multiplied by it, so -1 lays the strip out toward
     * negative x.
     */
    public int direction;
    /**
     * Last tab reported by updateSelection, compared by identity to spot a change of selection.
     */
    public Object selectedTab;
    /**
     * Converts screen pixels into content units (touch coordinates are multiplied by it); fixed at
     * 2 by updateLayout.
     */
    public float scale;
    public float cameraZ;
    public float cameraZOffset;
    /**
     * When true, updateVisibleTabs does nothing, animateToIndex targets offset 0, inserted tabs
     * start at x 0 and onTabAdded skips its scroll.
     */
    public volatile boolean suppressLayout;
    /**
     * Set by reset; afterwards onTabRemoved scrolls to index 0 and getScrollFraction shrinks the
     * cached fraction as the progress timer runs.
     */
    public boolean destroyed;
    /**
     * Set when showTab arrives during an open or close animation; handleAnimationEnd then posts
     * scrollToSelected once the open animation finishes.
     */
    public boolean pendingShow;
    // set based on scroll position, current selection as default
    public boolean privateMode;
    public boolean updatingOrder;
    /**
     * Must be true, together with renderer.settled, before hideGallery actually hides.
     */
    public boolean animationDone;
    public GalleryContainer hostView;
    /**
     * The same instance is handed to TabModel and to every TabView made in addTab.
     */
    public final Dimensions galleryBounds = new Dimensions();
    public final Insets galleryInsets = new Insets();
    /**
     * Vertical room reserved for the title, computed in setupViewport; it shifts the gallery top
     * and the full cards downward.
     */
    public float scrollBound = 0.0F;
    public final TabList tabs = new TabList();
    public int state = STATE_HIDDEN;
    /**
     * Also used as the monitor for every scroll change, because the UI thread starts and aborts
     * scrolls while the GL thread advances them in updateAndCheckAnimating.
     */
    public final SmoothScroller scroller = new SmoothScroller(new SmoothScroller.Listener() {});
    /**
     * Shared by every TabView made in addTab: a change on the active tab during SHOWING_ANIMATED
     * triggers show(), and any change requests a frame unless the gallery is hidden.
     */
    public final TabView.TabChangeListener tabChangeListener = new TabView.TabChangeListener() {
        @Override
        public void onTabChanged(TabView tab) {
            if (tab.active) {
                if (state == STATE_SHOWING_ANIMATED) {
                    show();
                }
            }
            if (state != STATE_HIDDEN) {
                glView.requestRender();
            }
        }
    };
    public final ScrollUpdater scrollUpdater = new ScrollUpdater();
    public TabGalleryContainer.TabGalleryListener callbacks;
    public final TabModel tabModel;
    public final GlView glView;
    public final TabRenderer renderer;

    /**
     * glView must be assigned before the renderer is built, since the TabRenderer constructor
     * reads glView for its resources and painter.
     */
    public TabGalleryView(TabGalleryContainer.TabGalleryListener cb, GlView glView) {
        this.callbacks = cb;
        tabModel = new TabModel(glView.getContext(), galleryBounds);
        this.glView = glView;
        renderer = new TabRenderer();
        EventBus.register(new TabEventListener(), EventBus.Group.Main);
    }

    /**
     * Screen x relative to the view centre, in content units. With a view 1080 wide and scale 2, a
     * touch at 1040 gives (1040 - 540) * 2 = 1000; the centre gives 0.
     */
    public static float toContentX(TabGalleryView t, float f) {
        return (f - t.glView.getWidth() / 2) * t.scale;
    }

    public static int currentTabIndex(TabGalleryView t) {
        return t.getCurrentIndex();
    }

    public static int tabPosition(TabGalleryView t, int index) {
        return t.positionForIndex(index);
    }

    /**
     * Ends the card's animation when a view exists, then reports the tab through onTabSelected
     * with the AnimationClock depth raised for the duration of the callback, the same way
     * onTabAdded does.
     */
    public static void closeTab(TabGalleryView t, BrowserTab tab) {
        TabView tv = t.tabs.findTabView(tab);
        if (tv != null) {
            tv.prepareClose();
            tv.close();
            t.glView.requestRender();
        }
        AnimationClock.increment();
        t.callbacks.onTabSelected(tab);
        AnimationClock.decrement();
    }

    public static void setTabTargetY(TabGalleryView t, TabView tabView, float y) {
        t.animateTabY(tabView, y);
    }

    /**
     * Stores the flag and echoes it back, so callers can use the result as a condition.
     */
    public static boolean setReady(TabGalleryView t, boolean animationFinished) {
        t.animationDone = animationFinished;
        return animationFinished;
    }

    /**
     * Needs both the close animation settled and animationDone; handleAnimationEnd and
     * AnimationEndListener each call this, and only the later call passes. It posts a visibility
     * event, hides both toolbars and drops the controller's show-handle subscription.
     */
    public static void hideGallery(TabGalleryView t) {
        if (t.state != STATE_HIDING && t.renderer.settled && t.animationDone) {
            t.state = STATE_HIDING;
            EventBus.post(new GLUIVisibilityChangeEvent(false));
            TabGalleryController galleryController = (TabGalleryController) t.controller;
            galleryController.modeToolbar.setVisibility(View.INVISIBLE);
            galleryController.galleryToolbar.setVisibility(View.INVISIBLE);
            SheetFlowController.ShowHandle animationListener = galleryController.animationListener;
            if (animationListener != null) {
                ((ShowHandleRegistry.Subscription) animationListener).unsubscribe();
                galleryController.animationListener = null;
            }
        }
    }

    /**
     * Maps a content x to a tab index. With over set, any slot is allowed; otherwise the range is
     * limited to the current mode: normal tabs when not private, and from the first non-normal
     * index on when private.
     */
    public final int indexAt(float xPos, boolean over) {
        MainThreadUtils.initialize();
        int tabCount = tabModel.getNormalTabCount();
        int min = 0;
        int max;
        if (over) {
            max = tabModel.getSlotCount() - 1;
        } else {
            // restrict the range to the tabs of the current mode
            if (privateMode) {
                min = tabCount;
            }
            if (!privateMode) {
                max = tabCount - 1;
            } else {
                max = tabModel.getSlotCount() - 1;
            }
        }

        // The boundary correction only applies when there are normal tabs and at least one slot
        // after them.
        if (tabCount > 0 && tabCount < tabModel.getTabCount()) {
            // check if we are near the boundary between normal and private tabs
            float x = Math.abs(xPos);
            // Example with tabWidth 1000, gap 500 and 3 normal tabs: slot 3 sits at 3500 and
            // totalTabWidth is 1500, so the special zone begins above x 2000.
            int tabPos = Math.abs(positionForIndex(tabCount));
            int width = tabWidth;
            int gap = tabGap;
            int totalTabWidth = width + gap;
            if (x > tabPos - totalTabWidth) {
                float pos = tabPos;
                // In the example, x from 2000 to 2750 returns index 2, the last normal tab, and x
                // from 2750 to 3500 returns index 3.
                if (x < pos - totalTabWidth / 2.0F) {
                    tabCount--;
                    return DeviceUtils.clampInt(tabCount, min, max);
                }
                if (x < pos) {
                    return DeviceUtils.clampInt(tabCount, min, max);
                }
                // Beyond the first private slot the gap is removed before rounding, e.g. x 4600
                // becomes 4100 and rounds to index 4.
                xPos -= (float) (gap * direction);
            }
        }
        // Plain rounding for the rest, e.g. x 1400 with width 1000 gives index 1; the result is
        // then clamped to the allowed range.
        return DeviceUtils.clampInt(Math.round(xPos * direction / tabWidth), min, max);
    }

    public final int positionForIndex(int index) {
        MainThreadUtils.initialize();
        int pos = tabWidth * index * direction;
        // Inverse of indexAt: index * tabWidth, plus one gap for any index at or past the normal
        // count, all signed by direction. Example with width 1000, gap 500 and 3 normal tabs:
        // index 2 is 2000 and index 4 is 4500.
        int tabCount = tabModel.getNormalTabCount();
        // add the gap when over the tabs after the normal ones
        return tabCount > 0 && index >= tabCount ? pos + tabGap * direction : pos;
    }

    /**
     * Scrolls back to the first tab, fades out every card except the last list entry and resets
     * the progress timer before reporting the gallery hidden.
     */
    public void reset() {
        destroyed = true;
        privateMode = false;
        animateScrollTo(0);
        tabs.clearTabTransforms();
        renderer.progressTimer.reset();
        callbacks.onGalleryHidden();
    }

    /**
     * UI-side offset; refreshing the visible window also reruns updateSelection, which can fire
     * onTabChosen.
     */
    public final void setScroll(float offset) {
        scrollOffset = offset;
        tabs.updateVisibleTabs(true);
    }

    public void showTab(BrowserTab tab) {
        showTab(tab, 300, 350, true);
    }

    /**
     * Deferred through pendingShow while an open or close animation runs, both before and after
     * the onTabClosed callback. The placeholder stands in for the last normal tab, with fixed 300
     * and 350 timings. When hideGallery is false the strip first scrolls to the active tab, then
     * the close animation is queued on the GL thread.
     */
    public final void showTab(BrowserTab newTabOnClose, int maxDuration, int delayClose, boolean hideGallery) {
        if (isScrolling()) {
            pendingShow = true;
            return;
        }
        if (newTabOnClose == tabModel.placeholderTab) {
            newTabOnClose = tabModel.getTab(tabModel.getNormalTabCount() - 1);
            delayClose = 350;
            maxDuration = 300;
        }
        privateMode = newTabOnClose.getMode() == Browser.Mode.Private;
        callbacks.onTabClosed(newTabOnClose);
        if (isScrolling()) {
            pendingShow = true;
        } else {
            if (!hideGallery) {
                animateToIndex(tabModel.indexOf(tabModel.getActiveTab()));
            }
            glView.queueEvent(new CloseAnimationTask(this, maxDuration, delayClose));
        }
    }

    public void setTabBitmaps(BrowserTab t, BitmapHandle content, BitmapHandle outline) {
        TabView tv = tabs.findTabView(t);
        if (tv == null) {
            return;
        }
        // An active card that was not inserted with animation becomes fully opaque at once instead
        // of fading in.
        if (tv.active && !tv.inserted) {
            tv.alphaAnimator.setValue(1.0F);
        }
        tv.setContentBitmap(content);
        tv.setOutlineBitmap(outline);
        // Goes through the shared change listener so a new active bitmap can finish showing and a
        // frame is requested.
        tv.listener.onTabChanged(tv);
    }

    /**
     * Clears the previous host's client link first, so only one host points back to this gallery
     * at a time.
     */
    public void setHost(GalleryContainer host) {
        GalleryContainer previous = hostView;
        if (previous != null) {
            previous.client = null;
        }
        hostView = host;
        if (hostView != null) {
            hostView.client = this;
        }
    }

    /**
     * Jumps the card's vertical position with no animation; animateTabY below is the animated
     * version.
     */
    public final void setTabY(TabView tabView, float y) {
        tabView.yAnimator.setValue(y);
        glView.requestRender();
    }

    /**
     * Does nothing while hidden. Without finishedScrolling it only acts when the tab under the
     * scroll position changed; with it, the title is re-rendered even for the same tab. The
     * listener hears only real changes.
     */
    public final void updateSelection(boolean finishedScrolling) {
        if (state == STATE_HIDDEN) {
            return;
        }
        BrowserTab tab = getSelectedTab();
        boolean selectionChanged = tab != selectedTab;
        if (!finishedScrolling && !selectionChanged) {
            return;
        }
        selectedTab = tab;
        if (tab != null) {
            renderer.title = tab.getHostName();
            renderer.updateTitle();
            if (selectionChanged) {
                listener.onTabChosen(tab);
            }
        }
    }

    /**
     * Runs under the GL view's render lock, as hide() does, so the state, renderer callback, touch
     * listener and accessibility delegate change in one step for other holders of that lock. The
     * renderer takes the UI-side scroll offset, and the close icons start fully transparent.
     */
    public final void show() {
        synchronized (glView.getRenderLock()) {
            state = STATE_VISIBLE;
            renderer.queued = false;
            renderer.scrollOffset = scrollOffset;
            renderer.updateTitle();
            renderer.fadeAnimator.setValue(0.0F);
            glView.setRendererCallback(renderer);
            Context context = glView.getContext();
            TabGestureListener gestureListener = new TabGestureListener();
            GestureDetector detector = new GestureDetector(context, gestureListener);
            glView.setOnTouchListener(new GalleryTouchListener(this, detector, gestureListener));
            glView.requestRender();
            glView.setAccessibilityDelegate(new GalleryAccessibilityDelegate(this));
        }
        EventBus.post(new GLUIVisibilityChangeEvent(true));
    }

    /**
     * The scroller is aborted first; otherwise the next updateAndCheckAnimating would overwrite
     * the jumped offset with the scroller's own position.
     */
    public void scrollToIndex(int index) {
        MainThreadUtils.initialize();
        synchronized (scroller) {
            scroller.abortAnimation();
            renderer.setScrollOffset(positionForIndex(index));
            glView.requestRender();
        }
    }

    public final void animateTabY(TabView tabView, float y) {
        tabView.yAnimator.animateTo(y);
        glView.requestRender();
    }

    /**
     * Detaching under the render lock stops frames and touch input before the title texture and
     * placeholder are released. The cards are removed afterwards, and the close flags are cleared
     * so isClosing is false for the next show.
     */
    public final void hide() {
        synchronized (glView.getRenderLock()) {
            glView.setRendererCallback(null);
            glView.setOnTouchListener(null);
            glView.setAccessibilityDelegate(null);
            renderer.titleRenderer.clear();
            renderer.placeholder.release();
            state = STATE_HIDDEN;
            selectedTab = null;
        }
        tabs.removeAllTabs();
        renderer.settled = false;
        renderer.animatingOut = false;
    }

    public void animateToIndex(int index) {
        MainThreadUtils.initialize();
        synchronized (scroller) {
            int pos = suppressLayout ? 0 : positionForIndex(index);
            // startScroll takes a distance, not a destination; the delta from the current offset to
            // pos is passed.
            int start = Math.round(renderer.scrollOffset);
            // Example: offset 1200 and target index 2 at 2000 give a distance of 800.
            scroller.startScroll(start, 0, pos - start, 0);
            glView.requestRender();
        }
    }

    /**
     * End of the gap after the normal tabs, e.g. 3 * 1000 + 500 = 3500, which equals
     * positionForIndex(3) when direction is 1 and there are normal tabs.
     */
    public int getTotalWidth() {
        return tabs.tabCountSnapshot * tabWidth + tabGap;
    }

    /**
     * Passes positionForIndex directly with the card-move easing over 350 ms, unlike
     * animateToIndex, which passes the difference to startScroll; suppressLayout is not consulted
     * here.
     */
    public void animateScrollTo(int index) {
        MainThreadUtils.initialize();
        synchronized (scroller) {
            scroller.animateTo(Math.round(renderer.scrollOffset), 0, positionForIndex(index), 0, TabView.MOVE_EASING,
                    350);
            glView.requestRender();
        }
    }

    public BrowserTab getSelectedTab() {
        return tabModel.getTab(getCurrentIndex());
    }

    /**
     * Based on the UI-side scrollOffset and limited to the current mode's range.
     */
    public final int getCurrentIndex() {
        return indexAt(scrollOffset, false);
    }

    public final int getParentHeight() {
        return ((View) glView.getParent()).getHeight();
    }

    public final int getParentWidth() {
        return ((View) glView.getParent()).getWidth();
    }

    public boolean isIdle() {
        return state == STATE_HIDDEN;
    }

    /**
     * Reports the renderer's open or close animation through needsRedraw, not movement of the
     * scroller.
     */
    public boolean isScrolling() {
        return renderer.needsRedraw();
    }

    /**
     * Keeps the same index across a layout change: the index is read before updateLayout alters
     * tabWidth, then the offset jumps to that index's new position. The last list entry is
     * re-rendered and the title refreshed; 200 ms later the visible cards refresh if the gallery
     * is still visible.
     */
    public void restoreScroll() {
        if (state == STATE_HIDDEN) {
            return;
        }
        synchronized (glView.getRenderLock()) {
            int current = getCurrentIndex();
            updateLayout();
            scrollToIndex(current);
            tabs.updateVisibleTabs(false);
            tabs.runWithReadLock(() -> tabs.finishLastTab());
            updateSelection(true);
        }
        glView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_VISIBLE) {
                    tabs.restoreTabs();
                }
            }
        }, 200L);
    }

    public final void updateLayout() {
        // update sizes from views
        GalleryHost host = controller;
        // The top inset is the toolbar height and the bottom inset the tab manager's height when
        // it is visible.
        Insets insets = galleryInsets;
        TabGalleryController tgc = (TabGalleryController) host;
        insets.top = tgc.topToolbar.getToolbarHeight();
        TabManager manager = tgc.tabManager;
        // remove() reports whether the gallery suppressor was present; it is taken out only to
        // read whether the manager would be visible, and put back only if it had been there.
        boolean skipTitleBar = manager.suppressors.remove(TabManager.Suppressor.TAB_GALLERY);
        int bottom = manager.isVisible() ? manager.getHeight() : 0;
        if (skipTitleBar) {
            manager.suppressors.add(TabManager.Suppressor.TAB_GALLERY);
        }
        insets.bottom = bottom;
        insets.titleHeight = tgc.modeToolbar.getHeight();

        // Parent height less both insets, e.g. 1920 - 150 - 0 = 1770.
        galleryBounds.parentWidth = getParentWidth();
        galleryBounds.parentHeight = getParentHeight() - galleryInsets.top - galleryInsets.bottom;

        // wide mode: phones in landscape, and all layouts on tablets
        if (getParentWidth() > getParentHeight()) {
            // Wide layout uses a square as tall as the parent, e.g. 1080 by 1080 for a 1920 by
            // 1080 parent; otherwise the full width and the height less the insets, e.g. 1080 by
            // 1770.
            galleryBounds.width = getParentHeight();
            galleryBounds.height = galleryBounds.width;
        } else {
            // compact mode on phones in portrait
            galleryBounds.width = getParentWidth();
            galleryBounds.height = getParentHeight();
            galleryBounds.height -= galleryInsets.top + galleryInsets.bottom;
        }

        int width = galleryBounds.width;
        // For width 1080: tabWidth 1155 and tabGap 540.
        tabWidth = (int) (width * 1.07F);
        tabGap = width / 2;
        direction = DeviceUtils.isSingleColumn(glView) ? -1 : 1;
        scale = 2.0F;

        // Only flags the viewport; setupViewport issues GL calls, so it runs on the GL thread at
        // the start of the next frame.
        if (state == STATE_VISIBLE) {
            renderer.viewportDirty = true;
            glView.requestRender();
        }
    }

    public void scrollToSelected() {
        showTab(getSelectedTab(), 350, 0, false);
    }

    /**
     * Bus subscriber registered by the constructor; each handler checks the state before touching
     * the gallery.
     */
    public class TabEventListener {

        /**
         * Forwarded under the render lock, so the renderer's state change cannot interleave with
         * show() or hide().
         */
        @Subscribe
        public void onBackendSwitch(BackendSwitchEvent event) {
            synchronized (glView.getRenderLock()) {
                renderer.onBackendSwitchEvent(event);
            }
        }

        @Subscribe
        public void onTabActivated(TabActivatedEvent event) {
            if (state == STATE_VISIBLE) {
                tabs.updateVisibleTabs(true);
            }
        }

        /**
         * Raising depth and setting running keeps onDrawFrame from clearing the running flag while
         * the insertion animation is set up. Unless layout is suppressed, the mode follows the new
         * tab and the strip scrolls to it.
         */
        @Subscribe
        public void onTabAdded(TabAddedEvent event) {
            if (state == STATE_VISIBLE) {
                AnimationClock.depth++;
                AnimationClock.running = true;
                tabs.insertTab(event.tab);
                if (!suppressLayout) {
                    privateMode = event.tab.getMode() == Browser.Mode.Private;
                    animateScrollTo(tabModel.indexOf(event.tab));
                }
                AnimationClock.depth--;
            }
        }

        /**
         * The index lookup and the removal share one write-locked step so the GL thread never sees
         * a half-updated list; the return inside the try still releases the lock. The current
         * index drops by one when an earlier tab goes, e.g. 4 becomes 3 after removing index 1,
         * and the target is capped at the last slot.
         */
        @Subscribe
        public void onTabRemoved(TabRemovedEvent event) {
            int target;
            try {
                tabs.tabLock.writeLock().lock();
                int removedIndex = tabs.indexOfTab(event.tab);
                if (state != STATE_VISIBLE || removedIndex == -1) {
                    return;
                }
                int current = destroyed ? 0 : tabs.currentIndex;
                if (current > 0 && removedIndex < current) {
                    current--;
                }
                // The progress timer is reset when the current index sits on the last normal tab
                // or the slot right after it.
                if (current == tabModel.getNormalTabCount() - 1 || current == tabModel.getNormalTabCount()) {
                    renderer.progressTimer.reset();
                }
                target = Math.min(current, tabModel.getSlotCount() - 1);
                tabs.removeTab(removedIndex);
            } finally {
                tabs.tabLock.writeLock().unlock();
            }
            animateScrollTo(target);
        }

        /**
         * Only the selected tab's title is on screen, so other tabs' title changes are ignored.
         */
        @Subscribe
        public void onTabTitleChanged(TabTitleChangedEvent event) {
            if (getSelectedTab() == event.tab) {
                updateSelection(true);
            }
        }
    }

    /**
     * GL-side half of the gallery; the frame callbacks run on the GL thread and read state that
     * the UI thread writes, hence the volatile fields, the locks and the queued runnables.
     */
    public class TabRenderer implements GlView.GlRendererCallback {
        public final TabGalleryView gallery = TabGalleryView.this;
        /**
         * Lets onBackendSwitchEvent queue the open animation only once; show() clears it.
         */
        public boolean queued;
        /**
         * Set when the close animation ends; together with animatingOut it makes isClosing true,
         * which blocks touch handling.
         */
        public boolean settled;
        public volatile float scrollOffset;
        public volatile boolean animatingIn;
        public volatile boolean animatingOut;
        public volatile boolean viewportDirty;
        public String title;
        public int titleY;
        /**
         * Cached result of getScrollFraction: 0 over the normal tabs and 1 over the private ones,
         * kept while the progress timer runs.
         */
        public float scrollFraction;
        public final RectF bounds = new RectF();
        public final FloatAnimator openAnimator = new FloatAnimator();
        /**
         * Written on the UI thread in onBackendSwitchEvent and read in onDrawFrame, hence the
         * atomic holder.
         */
        public AtomicReference<BrowserFragment.BrowserMode> fromMode =
                new AtomicReference<>(BrowserFragment.BrowserMode.None);
        public final RectF contentRect = new RectF();
        /**
         * Preview rectangles from the latest frame, one per list entry so index i matches tab i;
         * findTabAt reads them from the UI thread while holding the vector's monitor.
         */
        public final Vector<RectF> tabRects = new Vector<>();
        public final FloatAnimator fadeAnimator = new FloatAnimator();
        public final FloatAnimator alphaAnimator = new FloatAnimator();
        public final ProgressTimer progressTimer = new ProgressTimer();
        public final TextRenderer titleRenderer;
        public final int titleMargin;
        public final TextureHolder deleteIcon;
        public final TabGalleryPlaceholder placeholder;
        public final int placeholderWidth;

        public TabRenderer() {
            openAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
            Resources res = glView.getResources();
            titleRenderer = new TextRenderer(glView.getPainter(),
                    glView.getResources().getDimensionPixelSize(R.dimen.tab_bar_text_size));
            titleMargin = res.getDimensionPixelSize(R.dimen.tab_gallery_title_horizontal_margin);
            deleteIcon = new TextureHolder(glView.getPainter());
            BitmapHandle deleteIconBitmap = BitmapHandle.fromDrawable(
                    ContextCompat.getDrawable(glView.getContext(), R.drawable.tabs_delete),
                    Bitmap.Config.ARGB_8888, "tab-gallery-delete");
            // When the drawable yields no bitmap, the holder is left without one; otherwise the
            // handle is released once given to the holder.
            if (deleteIconBitmap != null) {
                deleteIcon.setBitmap(deleteIconBitmap);
                deleteIconBitmap.release();
            }
            // A 350 ms delay equals the open animation's duration, so the close icons fade in over
            // 200 ms once the cards have opened.
            fadeAnimator.setDelay(350.0F);
            fadeAnimator.setDuration(200.0F);
            alphaAnimator.setValue(1.0F);
            alphaAnimator.setDuration(200.0F);
            placeholder = new TabGalleryPlaceholder(glView.getPainter());
            placeholderWidth = res.getDimensionPixelSize(R.dimen.tab_gallery_private_placeholder_width);
            progressTimer.duration = 350.0F;
        }

        /**
         * While the progress timer runs, the cached value is returned, and after reset it may only
         * shrink toward 1 - progress. Otherwise the centre is the midpoint between the last normal
         * card and the next one, and the fraction ramps linearly over one stride around it.
         */
        public float getScrollFraction() {
            ProgressTimer timer = progressTimer;
            if (timer.running) {
                if (destroyed) {
                    scrollFraction = Math.min(scrollFraction, 1.0F - timer.getProgress());
                }
                return scrollFraction;
            }
            float stride = tabWidth / 2.0F + tabGap;
            int center;
            try {
                tabs.tabLock.readLock().lock();
                TabView lastNormal;
                if (tabs.tabCountSnapshot > 0) {
                    lastNormal = tabs.getTabAt(tabs.tabCountSnapshot - 1);
                } else {
                    lastNormal = null;
                }
                TabView next = tabs.getTabAt(tabs.tabCountSnapshot);
                if (lastNormal != null && next != null) {
                    float lastX = lastNormal.getX();
                    // Example: width 1000, gap 500, last normal card at 2000 and next at 3500 give
                    // a centre of 2750.
                    center = (int) ((next.getX() - lastNormal.getX()) / 2.0F + lastX) * direction;
                } else {
                    // Without both cards, the centre comes from the counts instead: 3 * 1000 + 500
                    // - 750 = 2750 for the same figures.
                    center = (int) (tabs.tabCountSnapshot * tabWidth + tabGap - (tabWidth + tabGap) / 2.0F);
                }
            } finally {
                tabs.tabLock.readLock().unlock();
            }
            // With stride 1000 and centre 2750: offset 2250 gives 0, 2750 gives 0.5 and 3250 gives
            // 1.
            scrollFraction = DeviceUtils.clampFloat((stride / 2.0F + (scrollOffset * direction - center)) / stride,
                    0.0F, 1.0F);
            return scrollFraction;
        }

        /**
         * 0 while a card rests or moves down, rising as it is dragged up and capped at 1 at half
         * the gallery height, e.g. y -442.5 with height 1770 gives 0.5.
         */
        public final float getTabFade(TabView tab) {
            return DeviceUtils.clampFloat(-tab.getY() / (galleryBounds.height * 0.5F), 0.0F, 1.0F);
        }

        /**
         * Hit test against the preview strip: only y at or below the strip's top is considered,
         * and the first rectangle spanning x wins. The result is a list index, or -1 when nothing
         * matches.
         */
        public int findTabAt(float x, float y) {
            // check which tab the tap is over
            if (isAboveTabs(y)) {
                synchronized (tabRects) {
                    int tabCount = tabRects.size();
                    for (int index = 0; index < tabCount; index++) {
                        RectF tabRect = tabRects.get(index);
                        if (tabRect.left <= x && tabRect.right >= x) {
                            return index;
                        }
                    }
                }
            }
            return -1;
        }

        /**
         * A switch to no backend hides the gallery at once. Otherwise the open animation is queued
         * on the GL thread, once per show: the icon fade and a 350 ms 0-to-1 open, with the zoom
         * runnable posted back to the UI thread. A pending HIDING state also hides here.
         */
        public void onBackendSwitchEvent(BackendSwitchEvent event) {
            if (state == STATE_VISIBLE && event.toBackend == BrowserFragment.BrowserMode.None) {
                state = STATE_HIDING;
                hide();
                return;
            }
            if (state == STATE_VISIBLE && !queued) {
                fromMode.set(event.fromBackend);
                queued = true;
                glView.queueEvent(new Runnable() { // on GL thread
                    @Override
                    public void run() {
                        fadeAnimator.animateTo(1.0F);
                        openAnimator.setDuration(350.0F);
                        openAnimator.setDelay(0.0F);
                        openAnimator.animateTo(1.0F);
                        animatingIn = true;
                        glView.post(new TabGalleryZoomRunnable(TabRenderer.this));
                        glView.requestRender();
                    }
                });
            }
            if (state == STATE_HIDING) {
                hide();
            }
        }

        /**
         * Synchronized on the renderer. The order matters: the clock and viewport come first,
         * animators advance before anything is drawn so the frame uses current values, the
         * background and title come next, then the preview strip and the full cards with the
         * active one last, and finally the drop target.
         */
        @Override
        public synchronized void onDrawFrame(GL10 gl) {
            AnimationClock.lastTime = AnimationUtils.currentAnimationTimeMillis() / 1L;
            // The running flag is cleared only when no onTabAdded insertion holds the depth
            // counter.
            if (AnimationClock.depth == 0) {
                AnimationClock.running = false;
            }
            if (viewportDirty) {
                viewportDirty = false;
                setupViewport(gl, glView.getSurfaceWidth(), glView.getSurfaceHeight());
            }
            if (state == STATE_SHOWING_ANIMATED && fromMode.get() == BrowserFragment.BrowserMode.OBML) {
                return;
            }
            boolean animating = updateAndCheckAnimating();

            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            // setup matrix
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glPushMatrix();
            gl.glLoadIdentity();

            // 0 over the normal tabs and 1 over the private ones; it fades private cards and
            // scales the drop target's alpha.
            float interpolatedScale = SCROLL_INTERPOLATOR.getInterpolation(getScrollFraction());
            gl.glTranslatef(0.0F, 0.0F, -cameraZ);

            drawTitles();
            drawTitleBar();

            gl.glPushMatrix();
            gl.glTranslatef(0.0F, 0.0F, -cameraZOffset);
            // The preview strip is built under the read lock so the list cannot change while the
            // rectangles are laid out.
            tabs.runWithReadLock(() -> {
                // ensure tab rects are in sync with tabs
                int tabCount = tabs.getTabCount();
                // Growing or shrinking the rectangle vector keeps index i matched with tab i,
                // which findTabAt relies on.
                tabRects.ensureCapacity(tabCount);
                for (int i = tabRects.size(); i < tabCount; i++) {
                    tabRects.add(i, new RectF());
                }
                for (int i = tabRects.size() - 1; i >= tabCount; i--) {
                    tabRects.remove(i);
                }

                contentRect.setEmpty();

                float galleryAlpha = alphaAnimator.getValue();
                // Previews are a tenth of the gallery size with a gap of 20% of that width. For
                // width 1080: 108 wide, gap 21.6, stride 129.6, and strideScale about 0.112 maps
                // card positions into the strip.
                float scaleX = galleryBounds.width * 0.1F;
                float scaleY = galleryBounds.height * 0.1F;
                float gap = scaleX * 0.2F;
                float stride = scaleX + gap;
                float vSpace = scaleY * 1.15F;
                float strideScale = stride / tabWidth;
                float offset = scrollOffset / tabWidth * stride;
                float zoomScale = scale;
                int leftEdge = getLeftEdge();
                // Vertical centre of the strip, placed below the gallery area.
                float sy = scaleY / 2.0F + (leftEdge + galleryBounds.height) + vSpace;
                // In a wide parent no previews are drawn; the return only leaves this lambda, so
                // the frame continues, and contentRect stays empty, so findTabAt returns -1.
                if (galleryBounds.parentWidth > galleryBounds.parentHeight) {
                    return;
                }

                // Previews drawn on each side of the current one. Example with parent 1080 and
                // stride 129.6: (8.33 + 1) * 2 rounds up to 19, then 9.5 rounds up to 10.
                int neighbors = (int) Math.ceil((int) Math.ceil((getParentWidth() / stride + 1.0F) * scale) / 2.0F);
                int min = Math.max(tabs.currentIndex - neighbors, 0);
                int max = Math.min(tabs.currentIndex + neighbors, tabCount - 1);
                for (int i = min; i <= max; i++) {
                    TabView tabView = tabs.getTabAt(i);
                    if (tabView != null) {
                        float x = tabView.getX() * strideScale - offset;
                        float stretchWidth = galleryBounds.width * 0.1F / 2.0F;
                        // Gaussian bump: 1 at the centre and falling with distance; with
                        // stretchWidth 54, x 54 gives about 0.61. The centre preview is drawn 1.5
                        // times its base size, far ones at 1.
                        float stretch = (float) Math.exp(-x * x / (stretchWidth * 2.0F * stretchWidth));
                        // stretch offscreen tabs for parallax effect
                        float parallax = (1.0F - stretch) * Math.signum(x) * gap * 1.5F;
                        // Off-centre previews are pushed outward by up to 1.5 gaps, in the
                        // direction of their offset.
                        float halfStretch = stretch * 0.5F;
                        float scaleFactor = halfStretch + 1.0F;
                        // Dragging a card up dims its preview by as much as 60%; alpha also scales
                        // with the open progress, the card's appear animation and the gallery
                        // alpha.
                        float fade = 1.0F - getTabFade(tabView) * 0.6F;
                        float zoom = (halfStretch + 0.5F) * fade;
                        float alpha = openAnimator.getValue() * tabView.appearAnimator.getValue() * fade * galleryAlpha;
                        // Previews at or past the first non-normal index use the scroll-based
                        // value, so their base image shows only toward the private side and the
                        // overlay covers the rest.
                        float cursorFade = i >= tabs.tabCountSnapshot ? interpolatedScale : 1.0F;

                        RectF tabRect = tabRects.get(i);
                        float width = scaleX * scaleFactor;
                        tabRect.left = x - width / 2.0F + parallax;
                        float height = scaleFactor * scaleY;
                        tabRect.top = sy - height / 2.0F;
                        tabRect.right = tabRect.left + width;
                        tabRect.bottom = tabRect.top + height;

                        // keep track of active area
                        contentRect.union(tabRect);

                        // contentRect now covers every drawn preview, so isAboveTabs and findTabAt
                        // match what is on screen.
                        drawTabPreview(gl, tabRect, zoomScale, zoom, alpha, cursorFade, tabView);
                    }
                }
                // Stretched by one vertical spacing above and below, so touches near the strip
                // still count.
                contentRect.top -= vSpace;
                contentRect.bottom += vSpace;
            });

            TabView topTab = null;
            int topIndex = -1;
            try {
                tabs.tabLock.readLock().lock();
                // draw the tabs, except for the one the user started interacting
                // with (draw that one last so it is on top)
                for (int i = tabs.firstVisible; i <= tabs.lastVisible; i++) {
                    // Only the window from firstVisible to lastVisible is drawn; the active card
                    // is held back and drawn after the lock is released so it ends up on top.
                    TabView tabView = tabs.getTabAt(i);
                    if (tabView != null) {
                        if (tabView.active) {
                            topIndex = i;
                            topTab = tabView;
                        } else {
                            drawTab(gl, tabView, i, interpolatedScale);
                        }
                    }
                }
            } finally {
                tabs.tabLock.readLock().unlock();
            }
            if (topTab != null) {
                drawTab(gl, topTab, topIndex, interpolatedScale);
            }

            gl.glPopMatrix();

            // handleAnimationEnd returns false on every path, so it is called here for its state
            // changes; only the drop target's unfinished fade adds to the animating result.
            animating |= drawDropTarget(interpolatedScale);
            animating |= handleAnimationEnd();

            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            gl.glPopMatrix();

            // render again on pending changes
            if (animating || needsRedraw()) {
                // Frames are requested only while something is still moving, so an idle gallery
                // stops rendering.
                glView.requestRender();
            }

            // The frame logger is created on first use and only when debug logging is enabled.
            if (DebugLogger.enabled) {
                if (debugLogger == null) {
                    debugLogger = new DebugLogger("TabUI GL renderer", glView);
                }
                debugLogger.recordFrame();
            }
        }

        /**
         * Sets blending and texturing, then a projection whose x range is centred on 0. Example
         * for 1080 by 1920 with insets 150 and 0: left -540, right 540, content height 1770, top
         * -1035, bottom 885.
         */
        public final void setupViewport(GL10 gl, int surfaceWidth, int surfaceHeight) {
            gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();

            // Horizontally center gallery content at 0.
            int insetTop = galleryInsets.top;
            // The frustum receives the positive bound as its bottom, so y grows downward on
            // screen, matching the touch coordinates.
            int insetBottom = galleryInsets.bottom;
            bounds.left = -surfaceWidth / 2.0F;
            bounds.right = surfaceWidth / 2.0F;
            int contentHeight = surfaceHeight - (insetTop + insetBottom);
            bounds.top = -contentHeight / 2.0F - insetTop;
            bounds.bottom = contentHeight / 2.0F + insetBottom;

            // The modelview translates by -cameraZ and the near plane sits just in front of it, so
            // content at that depth maps about one unit per surface pixel.
            cameraZOffset = 450.0F; // move tab quads out of the way
            cameraZ = 450.0F; // depth of camera
            float far = cameraZ + cameraZOffset;

            // make sure that there is enough space for the title
            float titleHeight = titleRenderer.getTextHeight() * scale;
            // The margin equals the scaled text height.
            float margin = 1.0F * titleHeight;
            float titleStart = -galleryBounds.height / 2.0F - titleHeight - margin;
            // Converts the title area's bottom edge back into content units, which are twice the
            // pixel values (0.5 is the inverse of scale).
            float titleEnd = (bounds.top + galleryInsets.titleHeight) / 0.5F + margin;
            // The gap by which the title area would cut into the gallery top; 0 when there is
            // room.
            scrollBound = Math.max(0.0F, titleEnd - titleStart);
            // Midpoint between titleEnd and titleStart + scrollBound, where drawTitleBar places
            // the text.
            titleY = (int) ((titleStart + scrollBound - titleEnd) / 2.0F + titleEnd);
            gl.glFrustumf(bounds.left, bounds.right, bounds.bottom, bounds.top, cameraZ - 0.01F, far + 0.01F);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, int width, int height, EGLConfig config) {}

        /**
         * The viewport is rebuilt only when the size really changed.
         */
        @Override
        public void onSurfaceSizeChanged(GL10 gl, int width, int height, boolean sizeChanged) {
            if (sizeChanged) {
                setupViewport(gl, width, height);
            }
        }

        /**
         * The scaleFactor parameter receives the preview zoom and only scales the quad's alpha.
         * The base image uses alpha * fade, and where fade is below 1 a flat overlay with the
         * theme's private overlay alpha * (1 - fade) is laid over it.
         */
        public final void drawTabPreview(GL10 gl, RectF tabRect, float scale, float scaleFactor, float alpha,
                float fade, TabView tab) {
            // don't draw the placeholder while there are tabs after it
            if (tab.placeholder && tabs.hasTabsAfter()) {
                // The placeholder preview shows only while it is the last thing in the strip.
                return;
            }
            gl.glPushMatrix();
            gl.glTranslatef(tabRect.left, tabRect.top, 0.0F);
            // Texture handle and coordinates are read under the card's monitor so they describe
            // the same bitmap.
            synchronized (tab) {
                glView.getPainter().drawAAQuad(tabRect.width(), tabRect.height(), tab.getPreviewTexture(),
                        tab.getPreviewU(1.0F), tab.getPreviewV(1.0F), scale, 1.0F, 1.0F, scaleFactor * alpha * fade);
            }
            if (fade < 1.0F && !tab.placeholder) {
                glView.getPainter().drawAAQuad(tabRect.width(), tabRect.height(), 0, 0.0F, 0.0F, scale, 0.0F, 0.0F,
                        OperaThemeManager.privateOverlayAlpha * (1.0F - fade));
            }
            gl.glPopMatrix();
        }

        public final void drawTab(GL10 gl, TabView tab, int index, float fade) {
            // stop rendering tab when fully hidden
            float tabAlpha = tab.alphaAnimator.getValue();
            // Fully transparent cards and the placeholder are skipped.
            if (tabAlpha != 0.0F && !tab.placeholder) {
                float t = openAnimator.getValue();
                boolean redraw = needsRedraw();

                // expand selected tab to render full content
                boolean rescale = redraw && tab.active;
                // During an open or close animation the active card is interpolated by open
                // progress t; every other card is drawn at its final size.
                float tf = rescale ? t : 1.0F;
                float w = galleryBounds.width;
                float h = galleryBounds.height;
                // At t 0 the card spans the full parent, at t 1 the gallery size; e.g. parent 1080
                // wide, width 1080 and t 0.5 keep 1080, while a narrower card width grows by
                // (parent - width) * 0.5.
                if (rescale) {
                    float extraWidth = galleryBounds.parentWidth - w;
                    float inverse = 1.0F - t;
                    w += extraWidth * inverse;
                    h = BuilderUtil.lerpScaled(galleryBounds.parentHeight, h, inverse, h);
                }

                // At t 0 this cancels the -cameraZOffset push so the card sits at camera depth; at
                // t 1 it is 0 and the card drops back, e.g. 225 at t 0.5.
                float z = cameraZOffset - tf * cameraZOffset;
                // The card is lowered by the title room as it opens.
                float tz = scrollBound * tf;
                float tx = tab.getX() - scrollOffset - w / 2.0F;
                float ty = tab.getY() + -h / 2.0F;
                float angle = t * 0.0F;
                // fade when overlapping tab above
                float overlapFade = 1.0F - getTabFade(tab) * 0.6F;
                // Cards dragged upward dim by as much as 60%.
                float alpha = tabAlpha * overlapFade;
                float scaleFactor = overlapFade * 1.0F;
                // While animating, inactive cards fade with the open progress.
                if (redraw && !tab.active) {
                    alpha *= openAnimator.getValue();
                }
                // Normal tabs ignore the private fade and stay at full strength.
                if (index < tabs.tabCountSnapshot) {
                    fade = 1.0F;
                }
                float zoom = openAnimator.getValue() * scale;

                gl.glPushMatrix();
                gl.glTranslatef(tx, ty + tz, z);
                gl.glRotatef(angle, 0.0F, 1.0F, 0.0F);
                float fadedAlpha;
                synchronized (tab) {
                    GlPainter painter = glView.getPainter();
                    int texture = tab.getTexture();
                    float u = tab.getTextureU(tf);
                    float v = tab.getTextureV(tf);
                    fadedAlpha = alpha * fade;
                    painter.drawAAQuad(w, h, texture, u, v, zoom, scaleFactor, scaleFactor,
                            fadedAlpha * alphaAnimator.getValue());
                }
                // Same private overlay as the preview strip, scaled by how far the card is faded.
                if (fade < 1.0F) {
                    glView.getPainter().drawAAQuad(w, h, 0, 0.0F, 0.0F, zoom, 0.0F, 0.0F,
                            OperaThemeManager.privateOverlayAlpha * (1.0F - fade));
                }
                // Close icons appear only when no open or close animation runs and after the
                // delayed icon fade.
                float closeAlpha = fadeAnimator.getValue() * fadedAlpha;
                if (!redraw && closeAlpha > 0.0F) {
                    // draw close button
                    float iw = deleteIcon.getWidth() * scale;
                    float ih = deleteIcon.getHeight() * scale;
                    // The icon sits at the card's left corner when direction is negative and at
                    // its right corner otherwise, overhanging by 35% of its size.
                    float icX = direction < 0 ? -iw * 0.35F : iw * 0.35F + (w - iw);

                    // fade out closing tabs
                    float iconAlpha = (1.0F - Math.min(Math.abs(tab.getY() * 2.0F) / ih, 1.0F)) * closeAlpha;
                    // The icon fades as the card moves vertically and is gone at half the icon
                    // height, e.g. y -24 with icon height 96 gives half alpha.
                    glView.getPainter().drawQuad(icX, -ih * 0.35F, iw, ih, deleteIcon.uploadTexture(),
                            deleteIcon.getScaleX(), deleteIcon.getScaleY(), 1.0F, 1.0F, iconAlpha);
                }
                gl.glPopMatrix();
            }
        }

        public boolean isAboveTabs(float y) {
            return !contentRect.isEmpty() && y >= contentRect.top;
        }

        public int getLeftEdge() {
            return (int) (-galleryBounds.height / 2 + scrollBound);
        }

        public final boolean drawDropTarget(float t) {
            if (t == 0.0F) {
                return false;
            }
            int w = galleryBounds.width;
            // Width is the lesser of half of two gaps plus a card width, less both title margins,
            // and the resource width; e.g. width 1080 and gap 540 give 1080 minus the margins.
            int placeholderTargetWidth = Math.min((int) ((tabGap * 2 + w) * 0.5F) - titleMargin * 2, placeholderWidth);
            int placeholderTargetHeight = (int) (galleryBounds.height * 0.5F);

            placeholder.prepare(glView.getContext(), placeholderTargetWidth, placeholderTargetHeight);
            // hide placeholder once there are tabs after the normal ones
            placeholder.setTargetAlpha(tabs.hasTabsAfter() ? 0.0F : 1.0F);
            // Hidden once entries follow the normal tabs and the placeholder.
            placeholder.fadeAnimator.update();

            float alpha = placeholder.getAlpha();
            if (alpha > 0.0F) {
                synchronized (placeholder) {
                    TextureHolder texture = placeholder.getTexture();
                    int width = texture.getWidth();
                    int height = texture.getHeight();

                    // scroll placeholder out of the way when scrolling towards it
                    float dx = getTotalWidth() * direction - scrollOffset;
                    // Only the side toward the placeholder moves it: with direction 1, an offset
                    // short of the total width shifts it right by half the shortfall, e.g. total
                    // 3500 and offset 2500 shift it 500.
                    float dxo = direction > 0 ? Math.max(dx, 0.0F) : Math.min(dx, 0.0F);
                    float textureWidth = width;
                    float x = dxo * 0.5F - textureWidth / 2.0F;
                    // Vertically at half the gallery top, but never more than the placeholder's
                    // height above 0.
                    int y = Math.max(Math.round(getLeftEdge() * 0.5F), -placeholder.getHeight());

                    GlPainter painter = glView.getPainter();
                    float left = bounds.left;
                    float top = bounds.top;
                    // Only the fractional part of the bounds corner is added, e.g. a left of
                    // -540.5 shifts the quad by -0.5.
                    painter.drawQuad((int) x + left - (int) left, y + top - (int) top, textureWidth, height,
                            texture.uploadTexture(), texture.getScaleX(), texture.getScaleY(), 1.0F, 1.0F, alpha * t);
                }
            }
            // Keeps frames coming while the placeholder fades.
            return !placeholder.fadeAnimator.isFinished();
        }

        public boolean isTouchInside(float x, float y) {
            MainThreadUtils.initialize();
            int top = getLeftEdge();
            // The touch must lie in the vertical band from the gallery top through one gallery
            // height.
            if (!(y < top)) {
                if (!(y > top + galleryBounds.height)) {
                    // The last reachable card depends on the mode: the last slot when private,
                    // otherwise the last normal tab, or 0 with no normal tabs.
                    int lastIndex = privateMode
                            ? tabModel.getTabCount() - 1
                            : Math.max(0, tabModel.getNormalTabCount() - 1);
                    int halfWidth = galleryBounds.width / 2;
                    int minX = -halfWidth;
                    int maxX = positionForIndex(lastIndex) * direction + halfWidth;
                    int gapStart;
                    int gapEnd;
                    try {
                        tabs.tabLock.readLock().lock();
                        // Between the right edge of the last normal card and the left edge of the
                        // next card. Example with 3 normal tabs, width 1155, gap 540 and half
                        // width 540: 2850 and 3465.
                        gapStart = getTotalWidth() - tabWidth - tabGap + halfWidth;
                        gapEnd = getTotalWidth();
                    } finally {
                        tabs.tabLock.readLock().unlock();
                    }
                    // Touch x becomes a position along the strip, made positive by direction.
                    float pos = (x + scrollOffset) * direction;
                    // Inside when within the strip's ends and not in the gap between normal and
                    // private cards.
                    return !(pos < minX) && !(pos > maxX) && (!(pos > gapStart) || !(pos < gapEnd - halfWidth));
                }
            }
            return false;
        }

        /**
         * Equal values return early. Otherwise the offset is stored and one UI-thread update is
         * posted, with the pending flag keeping at most one queued until it runs.
         */
        public void setScrollOffset(float newOffset) {
            if (newOffset == scrollOffset) {
                return;
            }
            scrollOffset = newOffset;

            // smoothly update rendering, but make sure we don't flood the UI thread
            ScrollUpdater updater = scrollUpdater;
            if (!updater.pending) {
                updater.pending = true;
                glView.post(updater);
            }
            glView.requestRender();
        }

        /**
         * True during an open or close animation; touch and show handling defer while it holds.
         */
        public boolean needsRedraw() {
            return isAnimating() || isClosing();
        }

        /**
         * True while animatingIn. Otherwise it is true only when the open progress is exactly 0
         * and the state is VISIBLE or SHOWING_ANIMATED, that is, shown but not yet opened.
         */
        public boolean isAnimating() {
            if (!animatingIn) {
                if (openAnimator.getValue() != 0.0F) {
                    return false;
                }
                if (state != STATE_VISIBLE && state != STATE_SHOWING_ANIMATED) {
                    return false;
                }
            }
            return true;
        }

        public boolean isClosing() {
            return animatingOut || settled;
        }

        /**
         * Fills the background with a vertical gradient whose end colours blend from the normal to
         * the private theme colours by the scroll fraction, e.g. halfway at 0.5.
         */
        public final void drawTitles() {
            float f = getScrollFraction();
            int startColor = DeviceUtils.interpolateColor(OperaThemeManager.tabGalleryBgTop,
                    OperaThemeManager.privateBgTop, f);
            int endColor = DeviceUtils.interpolateColor(OperaThemeManager.tabGalleryBgBottom,
                    OperaThemeManager.privateBgBottom, f);
            GlPainter painter = glView.getPainter();
            float left = bounds.left;
            float top = bounds.top;
            painter.drawBackground(left, top, bounds.right - left, bounds.bottom - top, scrollOffset,
                    Color.red(startColor), Color.green(startColor), Color.blue(startColor),
                    Color.red(endColor), Color.green(endColor), Color.blue(endColor));
        }

        public final void drawTitleBar() {
            // draw centered title
            float t = openAnimator.getValue();
            // A missing current card leaves the title at plain open progress; otherwise dragging
            // the current card up fades the title out.
            TabView tab = tabs.getTabAt(tabs.currentIndex);
            float alpha = tab != null ? t * (1.0F - getTabFade(tab)) : t;
            TextureHolder tex = titleRenderer.getTarget();
            synchronized (tex) {
                int width = tex.getWidth();
                int height = tex.getHeight();
                GlPainter painter = glView.getPainter();
                float x = -width / 2;
                float left = bounds.left;
                // The title position is halved like the other content values.
                float y = (int) (titleY * 0.5F);
                float top = bounds.top;
                painter.drawQuad(x + left - (int) left, y + top - (int) top, width, height, tex.uploadTexture(),
                        tex.getScaleX(), tex.getScaleY(), 1.0F, 1.0F, alpha);
            }
        }

        /**
         * After the open animation it clears animatingIn and, if a show was deferred, posts
         * scrollToSelected to the UI thread. After the close animation it marks the renderer
         * settled and posts hideGallery, which still waits for animationDone.
         */
        public final boolean handleAnimationEnd() {
            if (openAnimator.isFinished()) {
                if (animatingIn) {
                    animatingIn = false;
                    if (pendingShow) {
                        glView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToSelected();
                            }
                        });
                    }
                } else if (animatingOut) {
                    animatingOut = false;
                    settled = true;
                    glView.post(new Runnable() { // on UI thread
                        @Override
                        public void run() {
                            if (state != STATE_HIDDEN) {
                                hideGallery(TabGalleryView.this);
                            }
                        }
                    });
                }
            }
            return false;
        }

        /**
         * Updates all animations.
         *
         * @return true if any animation is still running
         */
        public final boolean updateAndCheckAnimating() {
            // Every animator advances once per frame, before drawing reads them.
            fadeAnimator.update();
            alphaAnimator.update();
            openAnimator.update();
            progressTimer.update();
            boolean animating;
            // The scroller advances under its own monitor, and its position goes through
            // setScrollOffset so the UI side hears of the change.
            synchronized (scroller) {
                if (!scroller.isFinished()) {
                    scroller.computeScrollOffset();
                    setScrollOffset(scroller.getCurrX());
                }
                animating = !scroller.isFinished() || !openAnimator.isFinished() || !fadeAnimator.isFinished()
                        || progressTimer.running || !alphaAnimator.isFinished();
            }
            // Each card's four animators are advanced under the read lock; any unfinished one
            // keeps the frame loop going.
            try {
                tabs.tabLock.readLock().lock();
                int tabCount = tabs.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    TabView tab = tabs.getTabAt(i);
                    if (tab != null) {
                        tab.xAnimator.update();
                        tab.yAnimator.update();
                        tab.alphaAnimator.update();
                        tab.appearAnimator.update();
                        animating |= !tab.xAnimator.isFinished()
                                || !tab.yAnimator.isFinished()
                                || !tab.alphaAnimator.isFinished()
                                || !tab.appearAnimator.isFinished();
                    }
                }
            } finally {
                tabs.tabLock.readLock().unlock();
            }
            return animating;
        }

        /**
         * Renders only while visible, at the parent width less both title margins.
         */
        public void updateTitle() {
            if (state == STATE_VISIBLE) {
                titleRenderer.render(getParentWidth() - titleMargin * 2, title, -1);
                glView.requestRender();
            }
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            setupViewport(gl, width, height);
        }
    }

    /**
     * Touch logic on top of the scroll listener; it records at touch-down what the first move, the
     * drag and the fling later compare against.
     */
    public class TabGestureListener extends SmoothScrollListener {
        public TabView pressedTab;
        public TabView draggedTab;
        public boolean horizontalFling;
        public boolean wasPrivate;
        public int startIndex;
        public float totalDragX;

        /**
         * Screen x becomes a strip position, shifted by half the difference between gallery width
         * and card width (-37.5 for 1080 and 1155), and is then mapped over all slots.
         */
        public int indexAtTouch(float touchX) {
            float offset = renderer.scrollOffset;
            float x = toContentX(TabGalleryView.this, touchX) + offset;
            float centered = (galleryBounds.width - tabWidth) / 2.0F + x;
            return indexAt(centered, true);
        }

        /**
         * During a close animation every touch is swallowed. Otherwise the start mode and index
         * are recorded and the scroller stopped.
         */
        @Override
        public boolean shouldConsumeDown(MotionEvent e) {
            if (renderer.isClosing()) {
                return true; // ignore touch events while view is being closed
            }

            // capture mode and index when the touch action starts to
            // make consistent decisions later on
            wasPrivate = privateMode;
            startIndex = getCurrentIndex();
            totalDragX = 0.0F;

            // stop scroller, so we can take control of scrolling
            scroller.abortAnimation();

            // see if touch is inside gallery or on toolbar
            float x = toContentX(TabGalleryView.this, e.getX());
            // Same centring and scaling for y as for x.
            float y = (e.getY() - glView.getHeight() / 2) * scale;
            // Touches at or below the preview strip scroll faster.
            horizontalFling = renderer.isAboveTabs(y);
            if (renderer.isTouchInside(x, y)) {
                // find touched tab
                int index = indexAtTouch(e.getX());
                // indexAt with over set clamps to the slot range, so the lookup stays within the
                // list when it holds every slot.
                pressedTab = tabs.tabList.get(index);
            } else {
                pressedTab = null;
            }
            return true;
        }

        /**
         * The first real move decides the gesture: mostly vertical on a pressed card starts a drag
         * that moves only that card; anything else scrolls. A scroll across the normal/private
         * boundary relative to the start mode is eased, the offset is clamped to the strip, and
         * the mode follows the fraction.
         */
        @Override
        public boolean onScrollDelta(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!renderer.isClosing() && (distanceX != 0.0F || distanceY != 0.0F)) {
                // figure out what user wants to do: scroll gallery or close tab
                if (pressedTab != null) {
                    // A drag also snaps the strip back to the current index.
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        draggedTab = pressedTab;
                        animateToIndex(getCurrentIndex());
                    }
                    pressedTab = null;
                }

                if (draggedTab != null) {
                    // Offset from the listener's last y, in content units.
                    float dy = (e2.getY() - lastY) * scale;
                    if (dy > 0.0F) {
                        // Downward movement goes through easeOutExp with half the gallery height
                        // as its limit.
                        dy = DeviceUtils.easeOutExp(dy, galleryBounds.height / 2);
                    }
                    setTabY(draggedTab, dy);
                    return true;
                }

                // finger over tab bar -> fast scrolling
                if (horizontalFling) {
                    // Reshapes the distance: with density 3 the limit is 6, so a move of 3 becomes
                    // 2.25 and a move of 12 becomes 27; small moves shrink and large ones grow.
                    float maxDist = DeviceUtils.density() * 2.0F;
                    float ratio = distanceX / maxDist;
                    float f = Math.abs(ratio) > 1.0F
                            ? Math.signum(ratio) * (ratio * 2.0F) - 1.0F
                            : (float) Math.pow(ratio, 2.0);
                    distanceX = Math.signum(ratio) * f * 0.5F * maxDist * 3.0F;
                }

                // Proposed offset before the boundary resistance and clamping.
                float scrollX = scale * distanceX + renderer.scrollOffset;
                try {
                    tabs.tabLock.readLock().lock();
                    // The boundary check only applies when there are normal tabs.
                    if (tabs.tabCountSnapshot > 0) {
                        int maxScroll = getTotalWidth() - tabWidth - tabGap;
                        int minScroll = getTotalWidth();
                        // Past the last normal card when the gesture started in normal mode, or
                        // short of the private side when it started in private mode.
                        if (Math.abs(scrollX) > maxScroll && !wasPrivate
                                || Math.abs(scrollX) < minScroll && wasPrivate) {
                            // The accumulated drag feeds easeOutExp, with 1.5 times half a card
                            // plus one gap as the limit, and the eased amount is measured from the
                            // boundary.
                            totalDragX = distanceX * scale * direction + totalDragX;
                            float maxMoveX = (tabWidth / 2.0F + tabGap) * 1.5F;
                            if (wasPrivate) {
                                float eased = DeviceUtils.easeOutExp(-totalDragX, maxMoveX);
                                scrollX = minScroll * direction - eased * direction;
                            } else {
                                float eased = DeviceUtils.easeOutExp(totalDragX, maxMoveX);
                                float base = maxScroll * direction;
                                scrollX = eased * direction + base;
                            }
                        }
                    }
                } finally {
                    tabs.tabLock.readLock().unlock();
                }

                int maxX;
                // Limits: 0 to gap + (slots - 1) * width when direction is 1, and the mirrored
                // negative range otherwise.
                if (direction == 1) {
                    maxX = tabGap + (tabModel.getSlotCount() - 1) * tabWidth;
                } else {
                    maxX = 0;
                }
                float x = Math.min(scrollX, maxX);
                float minX = Math.max(x, direction == 1 ? 0 : -((tabModel.getSlotCount() - 1) * tabWidth + tabGap));
                renderer.setScrollOffset(minX);

                // Clears pending so later GL-side changes post again, and applies the offset to
                // the UI side at once instead of waiting for the posted update.
                scrollUpdater.pending = false;
                if (state == STATE_VISIBLE) {
                    setScroll(renderer.scrollOffset);
                }
                // The mode switches at the midpoint of the fraction ramp.
                privateMode = renderer.getScrollFraction() > 0.5F;
                return true;
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // ignore double taps
            return true;
        }

        /**
         * Velocities are converted to content units, and fast scrolling triples the horizontal
         * one. A mode change during the gesture ends handling, and a dragged card is handled on
         * its own.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (renderer.isClosing()) {
                return true;
            }
            float factor = horizontalFling ? 3.0F : 1.0F;
            int scaledVelocityX = Math.round(scale * velocityX * factor);
            int scaledVelocityY = Math.round(scale * velocityY);
            // The mode changed during this gesture, so no fling is started.
            if (privateMode != wasPrivate) {
                return false;
            }
            if (draggedTab != null) {
                // Only upward flings can close: the scroller projects the end of the fling, the
                // value is read and the scroller aborted.
                if (velocityY < 0.0F) {
                    int finalY;
                    synchronized (scroller) {
                        scroller.fling(0, 0, 0, scaledVelocityY);
                        finalY = scroller.getFinalY();
                        scroller.abortAnimation();
                    }
                    float y = draggedTab.getY() + finalY;
                    // The card closes when its projected y passes half the gallery height upward.
                    if (y < -galleryBounds.height * 0.5F) {
                        closeTab(TabGalleryView.this, draggedTab.tab);
                        draggedTab = null;
                        pressedTab = null;
                        return true;
                    }
                }
                return false;
            }
            int tabCount = tabModel.getNormalTabCount();
            // Flings that do not start on the last normal card heading toward the private side, or
            // on the first slot after it heading back, become an ordinary strip fling.
            if (privateMode || startIndex != tabCount - 1 || !(direction * velocityX < 0.0F)) {
                if (!privateMode || startIndex != tabCount || !(velocityX * direction > 0.0F)) {
                    pressedTab = null;
                    synchronized (scroller) {
                        int start = Math.round(renderer.scrollOffset);
                        scroller.fling(start, 0, -scaledVelocityX, 0);
                        glView.requestRender();
                        return true;
                    }
                }
            }
            // A boundary fling projects where it would land, sets the mode from that slot and
            // aborts the scroller, leaving the movement to other handling.
            synchronized (scroller) {
                updatingOrder = true;
                int start = Math.round(renderer.scrollOffset);
                scroller.fling(start, 0, -scaledVelocityX, 0);
                updatingOrder = false;
                privateMode = indexAt(scroller.getFinalX(), true) >= tabCount;
                scroller.abortAnimation();
                return false;
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        /**
         * Tries the close button first, then a card in the gallery, then a preview in the strip.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            draggedTab = null;
            pressedTab = null;
            float x = toContentX(TabGalleryView.this, e.getX());
            float y = (e.getY() - glView.getHeight() / 2) * scale;
            // Preview hit found before the close test changes anything.
            int hit = renderer.findTabAt(x, y);

            // hit test on tab close buttons
            TabRenderer r = renderer;
            // The icon's hit area is 1.3 times its drawn size.
            float w = r.deleteIcon.getWidth() * scale * 1.3F;
            float h = r.deleteIcon.getHeight() * scale * 1.3F;
            // The touch is shifted toward the icon's centre, side chosen by direction, to reuse
            // the gallery hit test.
            float iconX = x - w * 0.35F * direction;
            float iconY = 0.35F * h + y;
            int closeIndex;
            // The close test is skipped during animations and needs the shifted point near the
            // gallery top.
            if (!r.needsRedraw() && r.isTouchInside(iconX, iconY) && !(iconY > r.getLeftEdge() + h)) {
                float rawX = iconX + r.scrollOffset;
                closeIndex = indexAt(rawX, privateMode);
                float tabX = positionForIndex(closeIndex) - galleryBounds.width / 2.0F;
                // The tap counts only in a band one hit width wide at the card's left edge for
                // direction -1, or at its right edge for direction 1.
                if (direction >= 0 || !(rawX < tabX + w)) {
                    if (direction <= 0 || !(rawX > tabX + galleryBounds.width - w)) {
                        closeIndex = -1;
                    }
                }
            } else {
                closeIndex = -1;
            }

            // A close tap closes that tab.
            if (closeIndex != -1) {
                // close button tapped
                BrowserTab tab = tabModel.getTab(closeIndex);
                closeTab(TabGalleryView.this, tab);
            } else if (renderer.isTouchInside(x, y)) {
                // touch over gallery, but not on close button -> select touched tab
                BrowserTab tab = tabModel.getTab(indexAtTouch(e.getX()));
                // A tap inside the gallery opens the card under the finger.
                showTab(tab, 350, 0, false);
            } else if (hit != -1 && hit < tabModel.getTabCount()) {
                // touch outside -> select neighboring tab
                if (hit == getCurrentIndex()) {
                    // A tap on the current preview opens it; a tap on another preview switches to
                    // its mode and scrolls to it.
                    scrollToSelected();
                } else {
                    privateMode = tabModel.getTab(hit).getMode() == Browser.Mode.Private;
                    animateToIndex(hit);
                }
            }
            return true;
        }
    }

    /**
     * Animator callback that posts itself to the UI thread, marks the animation done and tries to
     * hide; hideGallery still needs the renderer settled.
     */
    public class AnimationEndListener extends AnimatorListenerAdapter implements Runnable {
        @Override
        public void onAnimationEnd(Animator animation) {
            glView.post(this);
        }

        // on UI thread
        @Override
        public void run() {
            animationDone = true;
            hideGallery(TabGalleryView.this);
        }
    }

    /**
     * TabView per model slot plus the placeholder, kept in a Vector that tabLock guards; the
     * window indices and the normal-tab snapshot are volatile because the GL thread reads them.
     */
    public class TabList {
        public volatile int firstVisible;
        public volatile int currentIndex;
        public volatile int lastVisible;
        public volatile int tabCountSnapshot;
        public final Vector<TabView> tabList = new Vector<>();
        public Rect visibleRect = new Rect();
        public ReentrantReadWriteLock tabLock = new ReentrantReadWriteLock();

        /**
         * Clamps into the model's slot range; with no tabs the upper bound is -1.
         */
        public final int clampIndex(int index) {
            MainThreadUtils.initialize();
            return Math.max(0, Math.min(index, tabModel.getTabCount() - 1));
        }

        public final TabView addTab(int index, BrowserTab t, boolean animate) {
            TabView tv = new TabView(t, glView.getPainter(), tabChangeListener, galleryBounds, hostView);
            // A non-animated card goes straight to its slot position.
            int pos = positionForIndex(index);
            // An animated card starts transparent and one gallery height below, and slides up
            // while it fades in.
            if (animate) {
                tv.inserted = true;
                tv.appearAnimator.setValue(0.0F);
                tv.appearAnimator.animateTo(1.0F);
                if (suppressLayout) {
                    pos = 0;
                } else if (!privateMode || index != tabCountSnapshot) {
                    pos -= tabWidth * direction;
                }
                tv.yAnimator.setValue(galleryBounds.height);
                tv.yAnimator.animateTo(0.0F);
            }
            tv.xAnimator.setValue(pos);
            // The snapshot refreshes in the same locked step as the add, so the count and list
            // match for the GL thread.
            runWithWriteLock(() -> {
                tabCountSnapshot = tabModel.getNormalTabCount();
                tabList.add(index, tv);
            });
            return tv;
        }

        public TabView findTabView(BrowserTab tab) {
            try {
                tabLock.readLock().lock();
                for (TabView tv : tabList) {
                    if (tv.tab == tab) {
                        return tv;
                    }
                }
                return null;
            } finally {
                tabLock.readLock().unlock();
            }
        }

        public void layoutTabs() {
            MainThreadUtils.initialize();
            int tabCount = tabModel.getTabCount();
            // The model iterator is taken before the lock; the loop assumes it yields getTabCount
            // tabs.
            Iterator iterator = tabModel.tabStore.tabs.iterator();
            runWithWriteLock(() -> {
                for (int i = 0; i < tabCount; i++) {
                    addTab(i, (BrowserTab) iterator.next(), false);
                }
                // The placeholder goes last and gets its bitmap right away.
                addTab(tabCount, tabModel.placeholderTab, false).updateBitmap();
            });
            updateVisibleTabs(true);
        }

        public final void setTabSelected(int tabIndex, int selectedIndex) {
            // A card is shown; the second flag is true only for the active tab during
            // SHOWING_ANIMATED.
            tabList.get(tabIndex).setVisible(true, tabIndex == selectedIndex && state == STATE_SHOWING_ANIMATED);
        }

        public final void runWithReadLock(Runnable command) {
            try {
                tabLock.readLock().lock();
                command.run();
            } finally {
                tabLock.readLock().unlock();
            }
        }

        public final void updateVisibleTabs(boolean animate) {
            // Nothing happens without cards, while layout is suppressed, or before updateLayout
            // sets tabWidth; the last check also keeps the division below away from zero.
            if (tabList.size() == 0) {
                return;
            }
            if (suppressLayout) {
                return;
            }
            if (tabWidth == 0) {
                return;
            }
            MainThreadUtils.initialize();
            updateSelection(false);

            // Integer division first: parent 1080 and width 1155 give 0, then (0 + 1) * 2 = 2,
            // halved to 1 neighbour.
            int neighbors = (int) Math.ceil((int) Math.ceil((getParentWidth() / tabWidth + 1.0F) * scale) / 2.0F);
            // The index window is written under the write lock so the GL thread sees a consistent
            // set: with 1 neighbour and current index 5, drawing covers 3 to 7.
            runWithWriteLock(() -> {
                tabCountSnapshot = tabModel.getNormalTabCount();
                currentIndex = getCurrentIndex();
                firstVisible = clampIndex(currentIndex - neighbors - 1);
                lastVisible = clampIndex(currentIndex + neighbors + 1);
            });
            int minRange = clampIndex(currentIndex - neighbors);
            int maxRange = clampIndex(currentIndex + neighbors);
            TabModel model = tabModel;
            int currentTabIndex = model.indexOf(model.getActiveTab());

            runWithReadLock(() -> {
                int count = tabList.size();
                for (int i = 0; i < count; i++) {
                    TabView tv = tabList.get(i);
                    tv.updateState();
                    // Positions animate to their slots; the placeholder and non-animated updates
                    // jump.
                    if (animate && !tv.placeholder) {
                        float pos = positionForIndex(i);
                        tv.xAnimator.animateTo(pos);
                    } else {
                        float pos = positionForIndex(i);
                        tv.xAnimator.setValue(pos);
                    }
                }
                // Cards outside the drawn window are hidden.
                for (int i = 0; i < firstVisible; i++) {
                    tabList.get(i).setVisible(false, false);
                }
                for (int i = lastVisible + 1; i < count; i++) {
                    tabList.get(i).setVisible(false, false);
                }
                // The current card and its neighbours inside the clamped range are marked visible.
                if (isInRange(currentIndex, minRange, maxRange)) {
                    setTabSelected(currentIndex, currentTabIndex);
                }
                for (int i = 1; i <= neighbors; i++) {
                    int indexAfter = currentIndex + i;
                    if (isInRange(indexAfter, minRange, maxRange)) {
                        setTabSelected(indexAfter, currentTabIndex);
                    }
                    int indexBefore = currentIndex - i;
                    if (isInRange(indexBefore, minRange, maxRange)) {
                        setTabSelected(indexBefore, currentTabIndex);
                    }
                }
                // update bitmaps beyond visible area
                int updateSpread = neighbors + 20;
                // Bitmaps are also prepared from neighbours to neighbours + 19 away on each side,
                // e.g. offsets 1 to 20 with 1 neighbour; updateTab ignores indices past the ends.
                for (int i = neighbors; i < updateSpread; i++) {
                    updateTab(currentIndex + i);
                    updateTab(currentIndex - i);
                }
            });

            if (state == STATE_VISIBLE) {
                glView.requestRender();
            }
            // Reports the current normal-to-private scroll fraction.
            Analytics.reportScrollPosition(renderer.getScrollFraction());
        }

        public final boolean isInRange(int value, int min, int max) {
            return value <= max && value >= min;
        }

        /**
         * Matches by identity; -1 when the tab has no card.
         */
        public int indexOfTab(BrowserTab tab) {
            try {
                tabLock.readLock().lock();
                for (int i = 0; i < tabList.size(); i++) {
                    if (tabList.get(i).tab == tab) {
                        return i;
                    }
                }
                return -1;
            } finally {
                tabLock.readLock().unlock();
            }
        }

        public TabView getCurrentTab() {
            return getTabAt(currentIndex);
        }

        public final void updateTab(int index) {
            if (isInRange(index, 0, tabList.size() - 1)) {
                tabList.get(index).updateBitmap();
            }
        }

        /**
         * Adds one virtual child per list index, skipping the placeholder.
         */
        public void populateAccessibility(AccessibilityNodeInfo node) {
            runWithReadLock(() -> {
                for (int i = 0; i < tabList.size(); i++) {
                    if (!tabList.get(i).placeholder) {
                        node.addChild(glView, i);
                    }
                }
            });
        }

        public final void runWithWriteLock(Runnable command) {
            try {
                tabLock.writeLock().lock();
                command.run();
            } finally {
                tabLock.writeLock().unlock();
            }
        }

        public int getTabCount() {
            return tabList.size();
        }

        /**
         * Out-of-range indices give null, which drawing code checks instead of bounds.
         */
        public TabView getTabAt(int index) {
            try {
                tabLock.readLock().lock();
                return index >= 0 && index < tabList.size() ? tabList.get(index) : null;
            } finally {
                tabLock.readLock().unlock();
            }
        }

        public void insertTab(BrowserTab t) {
            runWithWriteLock(() -> {
                addTab(tabModel.indexOf(t), t, true);
                // Called while the write lock is held; a reentrant read-write lock lets the writer
                // take the write lock again and the read lock inside updateVisibleTabs.
                updateVisibleTabs(true);
            });
        }

        public boolean hasTabsAfter() {
            try {
                tabLock.readLock().lock();
                // Example with 3 normal tabs: a list of 4 (placeholder only) gives false, a list
                // of 5 gives true.
                return tabCountSnapshot < tabList.size() - 1;
            } finally {
                tabLock.readLock().unlock();
            }
        }

        public void finishLastTab() {
            if (tabList.size() > 0) {
                TabView tv = tabList.get(tabList.size() - 1);
                // Releases and re-renders the last entry's bitmap.
                tv.release(true);
                tv.updateBitmap();
            }
        }

        public void removeTab(int index) {
            runWithWriteLock(() -> {
                removeTabAt(index);
                updateVisibleTabs(true);
            });
        }

        public final void removeTabAt(int index) {
            // The card is hidden and released before it leaves the list; the snapshot is refreshed
            // in the same locked step as the removal.
            TabView tv = tabList.get(index);
            tv.setVisible(false, false);
            tv.release(true);
            runWithWriteLock(() -> {
                tabCountSnapshot = tabModel.getNormalTabCount();
                tabList.remove(index);
            });
        }

        public void clearTabTransforms() {
            runWithReadLock(() -> {
                // Fades every card except the last entry.
                for (int i = 0; i < tabList.size() - 1; i++) {
                    TabView tv = tabList.get(i);
                    tv.alphaAnimator.animateTo(0.0F);
                    tv.appearAnimator.animateTo(0.0F);
                }
            });
        }

        public void removeAllTabs() {
            MainThreadUtils.initialize();
            runWithWriteLock(() -> {
                // Removes from the end so the remaining indices never shift.
                while (tabList.size() > 0) {
                    removeTabAt(tabList.size() - 1);
                }
            });
        }

        public void restoreTabs() {
            runWithReadLock(() -> {
                // The window end is capped by the current list size.
                int last = Math.min(lastVisible, tabList.size() - 1);
                for (int i = firstVisible; i <= last; i++) {
                    tabList.get(i).refresh();
                }
            });
        }
    }

    public class ScrollUpdater implements Runnable {
        public boolean pending;

        @Override
        public void run() {
            // Runs on the UI thread; clearing pending first lets the next GL-side change post
            // another update.
            pending = false;
            if (state == STATE_VISIBLE) {
                setScroll(renderer.scrollOffset);
            }
        }
    }

    /**
     * width and height describe the gallery area; parentWidth and parentHeight the parent, with
     * the height net of insets.
     */
    public static class Dimensions {
        public int width;
        public int height;
        public int parentWidth;
        public int parentHeight;
    }

    /**
     * Pixel heights of the top toolbar, the bottom tab manager and the mode toolbar.
     */
    public static class Insets {
        public int top;
        public int bottom;
        public int titleHeight;
    }

    public interface TabListener {
        void onTabChosen(BrowserTab tab);
    }

    /**
     * Carries no methods; this code casts it to TabGalleryController wherever it uses it.
     */
    public interface GalleryHost {}
}

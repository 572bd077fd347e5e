/*
 * Shows the browser's tabs as a horizontal strip that switches between a normal and a private set.
 * TabBar keeps one ordered tab list and one hidden list per mode, where a hidden list puts the
 * most recently deactivated or added tab first. It points visibleTabs and hiddenTabs at one pair
 * of lists and mirrors the visible list into Container, whose Item children sit inside the
 * Scroller. onFinishInflate must run before setTabs, which fills the lists and registers an
 * EventHandler to keep lists and views in step with tab events. Container sizes tabs between a
 * minimum and maximum width and animates adds and removes through closingViews, while Scroller
 * fades the part-visible edge tabs and disables their close buttons.
 */
package com.opera.android;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.opera.android.browser.Browser;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabAddedEvent;
import com.opera.android.browser.TabCountChangedEvent;
import com.opera.android.browser.TabRemovedEvent;
import com.opera.android.browser.TabTitleChangedEvent;
import com.opera.android.browser.TabVisibleUrlChanged;
import com.opera.android.custom_views.FadingTextView;
import com.opera.android.custom_views.PrivateLinearLayout;
import com.opera.android.custom_views.StylingImageButton;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import unnamed.AnimationCounter;
import unnamed.AnimationSetHolder;
import unnamed.AppServices;
import unnamed.AppUtils2;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import androidx.core.content.ContextCompat;
import unnamed.PrivateModeTint;
import unnamed.ReflectionUtils;
import unnamed.RoundedDrawHelper;
import unnamed.StopNavigationEvent;
import unnamed.SyncedTabsFragment;
import unnamed.TabHost;
import unnamed.Timed;
import unnamed.WidthAnimation;

public class TabBar extends PrivateLinearLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The selected tab. It is kept out of the hidden lists while active and goes back to the front
     * of hiddenTabs when replaced.
     */
    public BrowserTab activeTab;
    public TabBarListener listener;
    /**
     * True only while closeTab asks for a replacement tab, so that tab's add animation starts one
     * animation duration late, after the closing tab has collapsed.
     */
    public boolean animateNextAdd;
    public Container container;
    /**
     * While false, as during setTabs, insertTab adds views straight away without the add
     * animation.
     */
    public boolean ready;
    public StylingImageButton addButton;
    public StylingImageButton privateButton;
    public final List<BrowserTab> normalTabs = new LinkedList<BrowserTab>();
    public final List<BrowserTab> privateTabs = new LinkedList<BrowserTab>();
    /**
     * Always one of the two mode lists itself, never a copy, because isPrivateVisible compares
     * references.
     */
    public List<BrowserTab> visibleTabs = normalTabs;
    /**
     * Hidden lists keep the most recently deactivated or added tab at index 0. fallbackTab and the
     * private-mode button read that head.
     */
    public final List<BrowserTab> normalHidden = new LinkedList<BrowserTab>();
    public final List<BrowserTab> privateHidden = new LinkedList<BrowserTab>();
    public List<BrowserTab> hiddenTabs = normalHidden;
    /**
     * Scroll offset saved by setPrivateMode for the mode being left. The private-mode button
     * restores it when switching back to that mode.
     */
    public int scrollX;
    /**
     * Width seen by the last onLayout. A change re-scrolls to the active tab, and show resets it
     * to 0 to force that.
     */
    public int lastWidth;
    /**
     * One shared instance, so onTabActivated can cancel a pending blink with removeCallbacks.
     */
    public BlinkRunnable blinkRunnable = new BlinkRunnable();

    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Picks the head of the visible mode's hidden list. If that is empty and the given tab is
     * private, it falls back to the most recent normal hidden tab. It returns null when neither
     * has one.
     */
    public BrowserTab fallbackTab(BrowserTab tab) {
        if (!this.hiddenTabs.isEmpty()) {
            return this.hiddenTabs.get(0);
        }
        if (isPrivateTab(tab) && !this.normalHidden.isEmpty()) {
            return this.normalHidden.get(0);
        }
        return null;
    }

    public static boolean isPrivateTab(BrowserTab tab) {
        return tab.getMode() == Browser.Mode.Private;
    }

    /**
     * Fills both modes from the host in host order. The bar first switches to the active tab's
     * mode so that insertTab creates views only for that mode.
     */
    public void setTabs(TabHost tabs) {
        boolean activeIsPrivate;
        List<BrowserTab> list = ((BrowserTabHost) tabs).tabs;
        BrowserTab active = ((BrowserTabHost) tabs).activeTab;
        if (active == null || !isPrivateTab(active)) {
            activeIsPrivate = false;
        } else {
            activeIsPrivate = true;
        }
        if (activeIsPrivate != isPrivateVisible()) {
            setPrivateMode(activeIsPrivate);
        }
        // Lowered so each insert below adds its view directly instead of animating it.
        this.ready = false;
        BrowserTab prev = null;
        for (BrowserTab tab : list) {
            // Passing the previous tab keeps host order: a tab of the same mode as prev goes right
            // after it, and otherwise it is appended to its mode's list.
            insertTab(tab, prev);
            prev = tab;
        }
        this.privateButton.setVisibility(this.privateTabs.isEmpty() ? View.GONE : View.VISIBLE);
        // The add button's selected state works as its enabled flag: onClick creates a tab only
        // while it is selected, which means fewer than 99 tabs are open.
        this.addButton.setSelected(((BrowserTabHost) tabs).getTabCount() < 99);
        setActiveTab(active);
        this.ready = true;
        updateDescriptions(activeIsPrivate);
        // From here on, tab events in the main group update the lists and views through this
        // handler.
        EventBus.register(new EventHandler(), EventBus.Group.Main);
    }

    public void setListener(TabBarListener listener) {
        this.listener = listener;
    }

    /**
     * Puts tab right after prev in its mode's list, or at the end when prev is null or not in that
     * list. For example, with [A,B,C] and prev B, position is 2 and the list becomes [A,B,tab,C].
     * Only the mode on screen gets a view, and a private tab added while normal tabs are shown
     * blinks the private button instead.
     */
    public final void insertTab(BrowserTab tab, BrowserTab prev) {
        List<BrowserTab> tabs;
        List<BrowserTab> hidden;
        boolean isPrivate = isPrivateTab(tab);
        if (isPrivate) {
            tabs = this.privateTabs;
            hidden = this.privateHidden;
        } else {
            tabs = this.normalTabs;
            hidden = this.normalHidden;
        }
        boolean select;
        int position;
        if (prev == null || !tabs.contains(prev)) {
            select = false;
            position = tabs.size();
        } else {
            position = tabs.indexOf(prev) + 1;
            select = true;
        }
        tabs.add(position, tab);
        // A new tab counts as the most recently hidden one until it is activated.
        hidden.add(0, tab);
        if (isPrivateVisible() == isPrivate) {
            if (!this.ready) {
                this.container.addTabAt(tab, position);
            } else {
                this.container.addTabMaybeAnimated(tab, position, this.animateNextAdd);
            }
            // Focus is requested only when the tab was placed next to prev, not when it was
            // appended.
            if (select) {
                this.container.focusTab(tab);
                return;
            }
            return;
        }
        // Blinks the private button twice if it was already visible and once if it only appears
        // now, each after a 50 ms delay. A normal tab added while private tabs are shown gives no
        // signal.
        if (isPrivate) {
            if (this.privateButton.getVisibility() == View.VISIBLE) {
                this.blinkRunnable.blinkCount = 2;
                postDelayed(this.blinkRunnable, 50);
                return;
            }
            this.privateButton.setVisibility(View.VISIBLE);
            this.blinkRunnable.blinkCount = 1;
            postDelayed(this.blinkRunnable, 50);
        }
    }

    /**
     * Closing the last normal tab first asks the listener for a default replacement, so a normal
     * tab exists when the last one goes. animateNextAdd delays that tab's slide-in until the
     * closing animation has run, and the flag is cleared once the close call returns.
     */
    public void closeTab(BrowserTab tab) {
        if (!isPrivateTab(tab) && this.normalTabs.size() == 1) {
            animateNextAdd = true;
            this.listener.createTab(Browser.Mode.Default, null);
        }
        this.listener.closeTab(tab);
        animateNextAdd = false;

    }

    /**
     * Order matters here: setActiveTab(null) runs while hiddenTabs still points at the outgoing
     * mode, so the old active tab goes back to its own mode's hidden list. The container is then
     * rebuilt without animation from the new visible list.
     */
    @Override
    public void setPrivateMode(boolean on) {
        super.setPrivateMode(on);
        // Saves the offset of the mode being left before the container is rebuilt for the other
        // mode.
        this.scrollX = this.container.getScrollX2();
        setActiveTab(null);
        if (on) {
            this.visibleTabs = this.privateTabs;
            this.hiddenTabs = this.privateHidden;
        } else {
            this.visibleTabs = this.normalTabs;
            this.hiddenTabs = this.normalHidden;
        }
        this.container.setTabs(this.visibleTabs);
        this.addButton.setPrivateMode(on);
        this.privateButton.setPrivateMode(on);
        updateDescriptions(on);
        PrivateModeTint.setPrivateMode(on ? 1.0f : 0.0f);
    }

    /**
     * Fades the private button from full to 25% opacity and back, num times. A repeat count of
     * 2·num−1 gives 2·num runs of 70 ms that alternate direction. For example, num 2 gives repeat
     * count 3, four runs, and 280 ms in all.
     */
    public final void blink(int num) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.25f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(70);
        anim.setRepeatCount((num * 2) - 1);
        anim.setRepeatMode(Animation.REVERSE);
        final View view = this.privateButton;
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The button is made visible just before the start. If something hides it again
                // before the first frame, the blink is dropped.
                if (view.getVisibility() != View.VISIBLE) {
                    animation.cancel();
                }
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
    }

    public void selectTab(BrowserTab tab) {
        this.listener.selectTab(tab);
    }

    /**
     * Sets the accessibility descriptions of the add and private buttons for the given mode, then
     * refreshes the strip's count description.
     */
    public final void updateDescriptions(boolean privateMode) {
        if (privateMode) {
            this.addButton.setContentDescription(this.getResources().getString(R.string.add_private_tab_menu));
            this.privateButton.setContentDescription(this.getResources().getString(R.string.tooltip_switch_to_normal_button));
        } else {
            this.addButton.setContentDescription(this.getResources().getString(R.string.new_tab_button));
            this.privateButton.setContentDescription(this.getResources().getString(R.string.tooltip_switch_to_private_button));
        }
        this.updateCountDescription();
    }

    /**
     * The old active tab goes to the front of the current hiddenTabs and is shown unselected. The
     * new one is removed from its own mode's hidden list, chosen by the tab's mode rather than the
     * visible mode. Passing the current active tab again leaves the lists as they were: it is
     * added at index 0 and then that first occurrence is removed.
     */
    public final void setActiveTab(BrowserTab tab) {
        if (this.activeTab != null) {
            this.hiddenTabs.add(0, this.activeTab);
            this.container.setTabSelected(this.activeTab, false);
        }
        this.activeTab = tab;
        if (this.activeTab != null) {
            if (isPrivateTab(this.activeTab)) {
                this.privateHidden.remove(this.activeTab);
            } else {
                this.normalHidden.remove(this.activeTab);
            }
            this.container.setTabSelected(this.activeTab, true);
        }
        this.updateCountDescription();
    }

    public void setReady() {
        this.ready = true;
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * Moves the bar to the last place in its parent, below the views it shares the parent with.
     */
    public void moveToBottom() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null || parent.indexOfChild(this) == parent.getChildCount() - 1) return;
        parent.removeView(this);
        parent.addView(this);
    }

    /**
     * Moves the bar to the first child position of its parent. Nothing happens when it is detached
     * or already first.
     */
    public void moveToTop() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null || parent.indexOfChild(this) == 0) return;
        parent.removeView(this);
        parent.addView(this, 0);
    }

    public final boolean isPrivateVisible() {
        return this.visibleTabs == this.privateTabs;
    }

    /**
     * Drops any running add or remove animations. It zeroes lastWidth so the next layout counts as
     * a width change and scrolls the active tab into view.
     */
    public void show() {
        this.setVisibility(View.VISIBLE);
        this.container.clearAnimations();
        this.lastWidth = 0;
    }

    /**
     * The synced-tabs button is shown only while the push store reports sync as active.
     */
    public final void updateSyncIcon() {
        StylingImageButton stylingImageButton = (StylingImageButton) this.findViewById(R.id.tab_bar_synced);
        AppUtils2.setNotificationModeIcon(stylingImageButton, true);
        stylingImageButton.setVisibility(AppServices.getPushStore().isSyncActive() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the tooltip with position, visible count and total count. For example, an active tab
     * at index 2 of 5 visible tabs, with 3 in the other mode, gives 3, 5 and 8. If activeTab is
     * null or not visible, indexOf gives −1 and the position reads 0.
     */
    public final void updateCountDescription() {
        int current = 1;
        this.container.setContentDescription(this.getResources().getString(R.string.tooltip_tab_bar, Integer.valueOf(current + this.visibleTabs.indexOf(this.activeTab)), Integer.valueOf(this.visibleTabs.size()), Integer.valueOf(this.normalTabs.size() + this.privateTabs.size())));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_bar_add_tab: {
                // Add requests are ignored while any tab is animating in or out, or while the add
                // button is deselected at the 99-tab limit.
                if (this.container.closingViews.isEmpty() && this.addButton.isSelected()) {
                    Browser.Mode mode = isPrivateVisible() ? Browser.Mode.Private : Browser.Mode.Default;
                    this.listener.createTab(mode, null);
                    return;
                }
                return;
            }
            case R.id.tab_bar_synced: {
                SyncedTabsFragment.show();
                return;
            }
            // Switches to the other mode by selecting its most recently hidden tab. If the other
            // mode has no hidden tab, it creates a default tab only when leaving private mode with
            // no normal tabs at all, and otherwise does nothing.
            case R.id.tab_bar_private_mode: {
                boolean private_ = isPrivateVisible();
                List<BrowserTab> list = private_ ? this.normalHidden : this.privateHidden;
                if (list.isEmpty()) {
                    if (private_ && this.normalTabs.isEmpty()) {
                        this.listener.createTab(Browser.Mode.Default, null);
                        return;
                    }
                    return;
                } else {
                    BrowserTab tab = list.get(0);
                    // Read before setPrivateMode, which overwrites scrollX with the offset of the
                    // mode being left. pos is therefore the offset last saved for the mode being
                    // entered.
                    int pos = this.scrollX;
                    setPrivateMode(!private_);
                    this.listener.selectTab(tab);
                    this.container.setScrollTarget(pos);
                    this.container.focusTab(tab);
                    return;
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The container gets a back-reference to the bar, which it reads for the active tab and
        // visible mode. The views found here must exist before setTabs runs.
        this.container = (Container) this.findViewById(R.id.tab_bar_container);
        this.container.setBar(this);
        this.addButton = (StylingImageButton) this.findViewById(R.id.tab_bar_add_tab);
        this.addButton.setOnClickListener(this);
        this.addButton.setOnLongClickListener(this);
        View synced = this.findViewById(R.id.tab_bar_synced);
        synced.setOnClickListener(this);
        synced.setSelected(true);
        this.updateSyncIcon();
        this.privateButton = (StylingImageButton) this.findViewById(R.id.tab_bar_private_mode);
        this.privateButton.setOnClickListener(this);
        this.updateDescriptions(this.isPrivateVisible());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        boolean widthChanged;
        // The first layout always counts as a change because lastWidth starts at 0.
        if (w != this.lastWidth) {
            widthChanged = true;
        } else {
            widthChanged = false;
        }
        this.lastWidth = w;
        super.onLayout(changed, l, t, r, b);
        if (widthChanged) {
            // Posted so the scroll runs after this layout pass has placed the tab views.
            post(new Runnable() {
                public void run() {
                    BrowserTab tab = TabBar.this.activeTab;
                    if (tab != null) {
                        TabBar.this.container.scrollToTab(tab);
                    }
                }
            });
        }
    }

    /**
     * Only the add button handles long presses, opening the new-tab menu with the visible tab
     * count. Other views return false and are left to their default handling.
     */
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.tab_bar_add_tab: {
                this.listener.showNewTabMenu(view, this.visibleTabs.size());
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * blinkCount is set just before each postDelayed call. A later post changes the count of a
     * blink still waiting to run.
     */
    public class BlinkRunnable implements Runnable {
        public int blinkCount;

        public BlinkRunnable() {
        }

        @Override
        public void run() {
            TabBar.this.blink(this.blinkCount);
        }
    }

    /**
     * A HorizontalScrollView whose single child must be a Container. It measures that child
     * against its own width, applies saved scroll targets during layout and recomputes edge fades
     * on every scroll.
     */
    public static class Scroller extends HorizontalScrollView {
        /**
         * Index 0 holds the item faded at the left edge and index 1 the one at the right. Both are
         * reset and cleared on each updateFades call.
         */
        public final Item[] slots = new Item[2];
        /**
         * −1 means no scroll target is waiting for the next layout.
         */
        public int pendingScroll = -1;
        public final int fadeWidth = this.getResources().getDimensionPixelSize(R.dimen.tab_bar_fade);
        public final int fadeAdjust = this.getResources().getDimensionPixelSize(R.dimen.tab_bar_fade_adjust);

        public Scroller(Context context) {
            super(context);
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.setFadingEdgeLength(0);
        }

        public Scroller(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.setFadingEdgeLength(0);
        }

        public Scroller(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.setFadingEdgeLength(0);
        }

        /**
         * Clears the old fades and re-enables those close buttons. It then walks the tabs in strip
         * order: the first tab whose right edge passes the left visible edge gets the left fade.
         * The walk continues on the same iterator, so the first later tab reaching the right
         * visible edge gets the right fade, and no tab gets both.
         */
        public final void updateFades() {
            for (int i = 0; i < this.slots.length; ++i) {
                Item item = this.slots[i];
                if (item != null) {
                    item.setFade(0, 0, false);
                    item.findViewById(R.id.tab_bar_tab_close).setEnabled(true);
                    this.slots[i] = null;
                }
            }
            int width = this.getMeasuredWidth();
            final int scrollX = this.getScrollX();
            int left = scrollX + this.getPaddingLeft();
            int right = left + width;
            Iterator<Item> items = ((Container) this.getChildAt(0)).tabViewsIterator();
            while (items.hasNext()) {
                Item item = items.next();
                if (item.getRight() > left) {
                    this.applyFade(item, true, left);
                    break;
                }
            }
            while (items.hasNext()) {
                Item item = items.next();
                if (item.getRight() >= right) {
                    this.applyFade(item, false, right);
                    break;
                }
            }
        }

        public void setScrollTarget(int pos) {
            this.pendingScroll = pos;
        }

        /**
         * The close button is taken to sit at the item's right end. off is the visible edge in
         * container coordinates, vl is that edge's position inside the item, and p is the item's
         * right edge minus off.
         */
        public final void applyFade(Item view, boolean left, int off) {
            int tl = view.getLeft();
            int p = view.getRight() - off;
            View close = view.findViewById(R.id.tab_bar_tab_close);
            int cw = close.getWidth();
            int vl = off - tl;
            // Percentage of the close button that is visible
            int pos = 100;
            int fl;
            // Left edge: the visible part of the close button is p, capped at its width. For
            // example, cw 40 and p 20 gives 50%. When vl is below fadeAdjust, the fade slides left
            // out of the item. With fadeAdjust 20 and fadeWidth 30, vl 5 gives fl = 5 − 22 = −17
            // and a fade from −17 to 13. vl 0 gives −30 to 0, which Item draws as no fade.
            if (left) {
                if (p < cw) {
                    pos = p * 100 / cw;
                }
                fl = vl + (vl < this.fadeAdjust ? (this.fadeAdjust - vl) * (this.fadeWidth * -1) / this.fadeAdjust : 0);
                view.setFade(fl, this.fadeWidth + fl, left);
            } else {
                pos = p >= cw ? 0 : (cw - p) * 100 / cw;
                fl = vl + (p < this.fadeAdjust ? (this.fadeAdjust - p) * this.fadeWidth / this.fadeAdjust : 0);
                view.setFade(fl - this.fadeWidth, fl, left);
            }
            int mi = left ? 0 : 1;
            // A close button stays clickable only if at least 65% of it is visible.
            close.setEnabled(pos >= 65);
            this.slots[mi] = view;
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            if (this.pendingScroll >= 0) {
                if (this.getChildCount() > 0) {
                    View container = this.getChildAt(0);
                    // Clamped so the saved offset never exceeds the content's measured width.
                    this.pendingScroll = Math.min(this.pendingScroll, container.getMeasuredWidth());
                    // Sets the scroll position directly so it applies before the layout pass
                    ReflectionUtils.setField(true, this, "mScrollX", Integer.valueOf(this.pendingScroll));
                }
                // Cleared even without a child, so a target applies to one layout at most.
                this.pendingScroll = -1;
            }
            super.onLayout(changed, l, t, r, b);
        }

        /**
         * Gives the child exactly this view's width minus horizontal padding and the height its
         * layout params allow. The Container may still report a larger width, which makes the
         * strip scrollable. At least one child is required.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View v = this.getChildAt(0);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int hs = this.getPaddingLeft() + this.getPaddingRight();
            int vs = this.getPaddingTop() + this.getPaddingBottom();
            int widthSpec = MeasureSpec.makeMeasureSpec(width - hs, MeasureSpec.EXACTLY);
            int heightSpec = HorizontalScrollView.getChildMeasureSpec(heightMeasureSpec, vs, v.getLayoutParams().height);
            v.measure(widthSpec, heightSpec);
            this.setMeasuredDimension(width, height);
        }


        @Override
        public void onScrollChanged(int w, int h, int oldw, int oldh) {
            this.updateFades();
        }
    }

    /**
     * Lays out the tab Items, sizes them and animates them in and out. tabViews mirrors the
     * children in strip order through the addView and removeView overrides. bringChildToFront
     * reorders the real children for drawing, but not tabViews, so layout and neighbour checks
     * always use tabViews.
     */
    public static class Container extends ViewGroup implements View.OnClickListener {
        public final ArrayList<Item> tabViews = new ArrayList<Item>();
        /**
         * Views whose width is currently animating, both growing in and collapsing out. Layout
         * advances by their layout-param width, and click handlers treat a non-empty list as busy.
         */
        public final List<View> closingViews = new LinkedList<View>();
        public final int animDuration;
        public int minTabWidth;
        public int maxTabWidth;
        /**
         * Width from the last onMeasure minus horizontal padding. computeTabWidth divides it among
         * the open tabs.
         */
        public int availableWidth;
        /**
         * The view of the latest animated add until its animation ends. While set, onMeasure keeps
         * scrolling it into view and setTabSelected skips its own scrolling.
         */
        public View lastAddedView;
        /**
         * Start time of the last accepted tab click on the animation clock, used for a 200 ms
         * debounce.
         */
        public long lastClickTime = 0;
        public TabBar bar;

        public Container(Context context) {
            super(context);
            this.animDuration = context.getResources().getInteger(R.integer.tab_bar_add_remove_anim_duration);
        }

        public Container(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.animDuration = context.getResources().getInteger(R.integer.tab_bar_add_remove_anim_duration);
        }

        public Container(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs);
            this.animDuration = context.getResources().getInteger(R.integer.tab_bar_add_remove_anim_duration);
        }

        /**
         * Returns a colour resource id, not a colour; callers resolve it with ContextCompat.getColor.
         */
        public final int titleColorFor(boolean selected) {
            return selected ? R.color.tab_bar_tab_text_active : R.color.tab_bar_tab_text_inactive;
        }

        /**
         * Inflates with this as parent so layout params are created, without attaching the view.
         * addView casts every child to Item, so the layout's root must be an Item. Tab clicks and
         * close clicks both go to this container's onClick.
         */
        public final View createTabView(BrowserTab tab) {
            PrivateLinearLayout v = (PrivateLinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.tab_bar_tab, this, false);
            v.setTag(R.id.tab_bar_tab_key, tab);
            v.setOnClickListener(this);
            v.findViewById(R.id.tab_bar_tab_close).setOnClickListener(this);
            v.setPrivateMode(tab.getMode() == Browser.Mode.Private);
            return v;
        }

        /**
         * Collapses the width from w to 0 while fading out, and both animations keep their end
         * state so the view stays collapsed until it is removed. AnimationSet(false) lets each
         * animation keep its own interpolator. When the set ends, FadeOutListener hides the view
         * and posts its removal.
         */
        public final AnimationSet createRemoveAnimation(View view, int w, Runnable onEnd) {
            AnimationSet set = new AnimationSet(false);
            WidthAnimation widthAnim = new WidthAnimation(view, w, 0);
            widthAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            widthAnim.setDuration((long) this.animDuration);
            widthAnim.setFillAfter(true);
            set.addAnimation(widthAnim);
            AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeAnim.setDuration((long) this.animDuration);
            fadeAnim.setFillAfter(true);
            set.addAnimation(fadeAnim);
            AnimationSetHolder animationHolder = new AnimationSetHolder(set);
            FadeOutListener fadeOutListener = new FadeOutListener(this, view, onEnd);
            animationHolder.animationSet.setAnimationListener(new AnimationCounter(animationHolder, fadeOutListener));
            return set;
        }

        /**
         * Reads the tag set in createTabView. Views not made there give null.
         */
        public final BrowserTab tabOf(View view) {
            return (BrowserTab) view.getTag(R.id.tab_bar_tab_key);
        }

        /**
         * Stops the animations of all closing views and forgets them without removing the views.
         * Callers that rebuild remove the views themselves.
         */
        public final void clearAnimations() {
            Iterator<View> iterator = this.closingViews.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                view.clearAnimation();
            }
            this.closingViews.clear();
            this.lastAddedView = null;
        }

        public void setBar(TabBar bar) {
            this.bar = bar;
        }

        public void setTabs(List<BrowserTab> tabs) {
            this.clearAnimations();
            // removeAllViews does not go through the removeView override, hence the explicit
            // tabViews.clear() after it.
            this.removeAllViews();
            this.tabViews.clear();
            int i = 0;
            Iterator<BrowserTab> iterator = tabs.iterator();
            while (iterator.hasNext()) {
                BrowserTab tab = iterator.next();
                this.addTabAt(tab, i);
                ++i;
            }
        }

        public final void addTabAt(BrowserTab tab, int pos) {
            View v = this.createTabView(tab);
            this.addView(v, pos);
            this.updateTitle(tab);
        }

        public void addTabWithDelay(final BrowserTab tab, final int pos, int delay) {
            this.addTabAnimated(tab, pos, delay, 0);
        }

        /**
         * The view enters at width 0. Its target is computed while it already counts as a child
         * but not yet as closing, so it gets the share it will have once settled. For example,
         * with available 600, max 200 and min 100, three tabs give 200 each, while four give max·4
         * = 800 > 600 and min·4 = 400 ≤ 600, so 600/4 = 150.
         */
        public void addTabAnimated(final BrowserTab tab, final int pos, final int delay, int initialWidth) {
            final View view = this.createTabView(tab);
            view.getLayoutParams().width = 0;
            this.addView(view, pos);
            int targetWidth = initialWidth > 0 ? initialWidth : this.computeTabWidth(this.totalClosingWidth());
            // Joining closingViews makes layout use the animated width and blocks add and close
            // clicks until the end listener removes it.
            this.closingViews.add(view);
            // Raises every other tab above the new one in drawing order, so it appears from
            // underneath its neighbours.
            this.bringOthersToFront(view);
            this.updateTitle(tab);
            this.lastAddedView = view;
            AnimationSet set = new AnimationSet(false);
            WidthAnimation widthAnimation = new WidthAnimation(view, 0, targetWidth);
            widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            widthAnimation.setDuration((long) this.animDuration);
            widthAnimation.setStartOffset(delay);
            // With the start offset, fill-before keeps the view at width 0 and alpha 0 through the
            // delay.
            widthAnimation.setFillBefore(true);
            set.addAnimation(widthAnimation);
            AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeAnimation.setDuration((long) this.animDuration);
            fadeAnimation.setStartOffset(delay);
            fadeAnimation.setFillBefore(true);
            set.addAnimation(fadeAnimation);
            AnimationSetHolder animationHolder = new AnimationSetHolder(set);
            animationHolder.animationSet.setAnimationListener(new AnimationCounter(animationHolder, new AnimationSetHolder.AnimationEndListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    Container.this.closingViews.remove(view);
                    ((AnimationSet) animation).getAnimations().get(0).cancel();
                    view.clearAnimation();
                    Container.this.lastAddedView = null;
                    Container.this.scrollIntoView(view);
                    if (tab.isNavigating()) {
                        EventBus.post(new StopNavigationEvent());
                    }
                }
            }));
            view.startAnimation(set);
        }

        /**
         * The tab is always animated. The flag only picks a start delay of one animation duration
         * or none.
         */
        public void addTabMaybeAnimated(BrowserTab tab, int pos, boolean animated) {
            int delay;
            if (animated) {
                delay = this.animDuration;
            } else {
                delay = 0;
            }
            this.addTabWithDelay(tab, pos, delay);
        }

        /**
         * Uses the given text as the title only while the title view is still empty, and only for
         * a tab of the mode on screen that has a view.
         */
        public void setTitleIfEmpty(BrowserTab tab, String title) {
            if (TabBar.isPrivateTab(tab) == bar.isPrivateVisible()) {
                View v = this.viewFor(tab);
                if (v == null) {
                    return;
                }
                TextView titleText = (TextView) v.findViewById(R.id.tab_bar_tab_title);
                if (TextUtils.isEmpty(titleText.getText())) {
                    boolean active = tab == bar.activeTab;
                    int textColor = ContextCompat.getColor(this.getContext(), this.titleColorFor(active));
                    titleText.setText(title);
                    titleText.setTextColor(textColor);
                }
            }
        }

        /**
         * The selected state drives both the background, through the state_selected entry set in
         * Item.updateBackground, and the title. The title fades on its right only when selected,
         * and only the selected tab shows a close button.
         */
        public void setTabSelected(BrowserTab tab, boolean selected) {
            View v = this.viewFor(tab);
            if (v == null) {
                return;
            }
            int textColor = ContextCompat.getColor(this.getContext(), this.titleColorFor(selected));
            v.setSelected(selected);
            View title = v.findViewById(R.id.tab_bar_tab_title);
            title.setSelected(selected);
            FadingTextView fadingTitle = (FadingTextView) v.findViewById(R.id.tab_bar_tab_title);
            fadingTitle.setTextColor(textColor);
            fadingTitle.setFadeOnRight(selected);
            v.findViewById(R.id.tab_bar_tab_close).setVisibility(selected ? View.VISIBLE : View.GONE);
            // While an add animation runs, the growing tab handles scrolling, so selecting does
            // not scroll as well.
            if (selected && this.lastAddedView == null) {
                this.scrollIntoView(v);
            }
            // Borders depend on the neighbours' selection, so every item is re-checked.
            this.updateSeparators();
        }

        @Override
        public void addView(View child, int index) {
            // The same index goes into tabViews, so the two stay aligned. A child that is not an
            // Item fails the cast.
            super.addView(child, index);
            this.tabViews.add(index, (Item) child);
        }

        /**
         * Sums the current layout-param widths of all growing and collapsing views.
         */
        public final int totalClosingWidth() {
            int w = 0;
            Iterator<View> iterator = this.closingViews.iterator();
            while (iterator.hasNext()) {
                View v = iterator.next();
                w += v.getLayoutParams().width;
            }
            return w;
        }

        /**
         * Uses maxTabWidth if every open tab fits at that width. Otherwise it shares the space
         * left by animating views equally, but never below minTabWidth. With no open tabs both
         * products are 0, so the division is never reached.
         */
        public final int computeTabWidth(int closingWidth) {
            int width;
            int openCount = this.getChildCount() - this.closingViews.size();
            if (this.maxTabWidth * openCount > this.availableWidth - closingWidth) {
                if (this.minTabWidth * openCount <= this.availableWidth - closingWidth) {
                    width = (this.availableWidth - closingWidth) / openCount;
                } else {
                    width = this.minTabWidth;
                }
            } else {
                width = this.maxTabWidth;
            }
            return width;
        }

        /**
         * Returns the last tab in strip order other than except, or null if there is none.
         * removeTab uses that return value.
         */
        public final View bringOthersToFront(View except) {
            View last = null;
            Iterator<Item> iterator = this.tabViews.iterator();
            while (iterator.hasNext()) {
                View v = iterator.next();
                if (v == except) continue;
                this.bringChildToFront(v);
                last = v;
            }
            return last;
        }

        /**
         * Linear search by tag. It returns null for a tab with no view, such as one of the hidden
         * mode.
         */
        public final View viewFor(BrowserTab tab) {
            Iterator<Item> iterator = this.tabViews.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                if (tab != this.tabOf(view)) continue;
                return view;
            }
            return null;
        }

        /**
         * The parent must be a Scroller. The offset is applied on its next layout.
         */
        public void setScrollTarget(int scrollX) {
            ((Scroller) this.getParent()).setScrollTarget(scrollX);
        }

        public Iterator<Item> tabViewsIterator() {
            return this.tabViews.iterator();
        }

        public void scrollIntoView(View view) {
            Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
            // A tab still at width 0 is skipped, as it gives no area to bring on screen.
            if (r.width() > 0) {
                this.getParent().requestChildRectangleOnScreen(view, r, false);
            }
        }

        public void scrollToTab(BrowserTab tab) {
            View v = this.viewFor(tab);
            if (v != null) {
                this.scrollIntoView(v);
            }
        }

        public int getScrollX2() {
            return ((Scroller) this.getParent()).getScrollX();
        }

        /**
         * Collapses the strip down to selectedTab. If the strip is not shown, the views are
         * rebuilt at once with only that tab. Otherwise every other view is animated out and joins
         * closingViews, and a selected tab with no view yet is added at index 0, delayed by one
         * duration, at min(availableWidth, maxTabWidth).
         */
        public void rebuildFor(BrowserTab selectedTab) {
            int initialWidth;
            if (!this.isShown()) {
                this.removeAllViews();
                this.tabViews.clear();
                if (selectedTab != null) {
                    this.addView(this.createTabView(selectedTab), 0);
                    this.updateTitle(selectedTab);
                }
            }
            this.clearAnimations();
            // Stays true only if no existing view belongs to selectedTab.
            boolean animate = selectedTab != null;
            Iterator<Item> iterator = this.tabViews.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                if (this.tabOf(view) == selectedTab) {
                    animate = false;
                    continue;
                }
                AnimationSet set = this.createRemoveAnimation(view, view.getWidth(), null);
                set.setFillBefore(true);
                view.startAnimation(set);
                this.closingViews.add(view);
            }
            if (animate) {
                initialWidth = Math.min(this.availableWidth, this.maxTabWidth);
                this.addTabAnimated(selectedTab, 0, this.animDuration, initialWidth);
            }
            // Drawn above the collapsing tabs.
            View view = selectedTab != null ? this.viewFor(selectedTab) : null;
            if (view != null) {
                this.bringChildToFront(view);
            }
        }

        /**
         * A tab shows a border only if it and one neighbour are both unselected. In multi-column
         * layouts that neighbour is the previous tab. In single-column layouts, which lay out
         * right to left, it is the next tab. Either way the line sits at the tab's left edge. For
         * example, in [A, B*, C, D] with B selected in multi-column layout, only D gets one.
         */
        public final void updateSeparators() {
            boolean singleColumn = DeviceUtils.isSingleColumn(this);
            for (int i = 0; i < this.tabViews.size(); ++i) {
                Item prev = i > 0 ? this.tabViews.get(i - 1) : null;
                Item next = i < this.tabViews.size() - 1 ? this.tabViews.get(i + 1) : null;
                Item item = this.tabViews.get(i);
                boolean wasShowing = item.showBorder;
                item.showBorder = !item.isSelected()
                        && !((singleColumn || prev == null || prev.isSelected())
                        && (!singleColumn || next == null || next.isSelected()));
                if (item.showBorder == wasShowing) continue;
                item.invalidate();
            }
        }

        /**
         * When the strip is not shown, the view is removed at once. Otherwise bringOthersToFront
         * lifts the other tabs over the leaving one and also picks the tab whose navigation is
         * checked after the collapse.
         */
        public void removeTab(final BrowserTab tab) {
            int width;
            View v = this.viewFor(tab);
            if (!this.isShown()) {
                this.removeView(v);
                return;
            }
            final BrowserTab ownerTab = this.tabOf(this.bringOthersToFront(v));
            // A tab still growing in has its add animation detached, with its listener cleared so
            // that end handler never runs. It then collapses from its current animated width
            // instead of its full width.
            if (this.closingViews.contains(v)) {
                this.closingViews.remove(v);
                if (v == this.lastAddedView) {
                    this.lastAddedView = null;
                }
                width = v.getLayoutParams().width;
                AnimationSet existingSet = (AnimationSet) v.getAnimation();
                existingSet.setAnimationListener(null);
                existingSet.getAnimations().get(0).cancel();
                v.clearAnimation();
            } else {
                width = v.getWidth();
            }

            AnimationSet set = this.createRemoveAnimation(v, width, new Runnable() {
                @Override
                public void run() {
                    if (ownerTab != null && ownerTab.isNavigating()) {
                        EventBus.post(new StopNavigationEvent());
                    }
                }
            });
            v.startAnimation(set);
            this.closingViews.add(v);
        }

        /**
         * Shows the tab's host name and colours it by whether it is the active tab. Tabs of the
         * hidden mode and tabs without a view are skipped.
         */
        public void updateTitle(BrowserTab tab) {
            if (TabBar.isPrivateTab(tab) != bar.isPrivateVisible()) {
                return;
            }
            View v = this.viewFor(tab);
            if (v == null) {
                return;
            }
            String title = tab.getHostName();
            boolean active = tab == bar.activeTab;
            int textColor = ContextCompat.getColor(this.getContext(), this.titleColorFor(active));
            TextView titleText = (TextView) v.findViewById(R.id.tab_bar_tab_title);
            titleText.setText(title);
            titleText.setTextColor(textColor);
        }

        public void focusTab(BrowserTab tab) {
            View view = this.viewFor(tab);
            if (view == null) {
                return;
            }
            // The request goes up to the Scroller, whose HorizontalScrollView handling brings the
            // focused view on screen.
            this.requestChildFocus(view, view);
        }

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tab_bar_tab_close: {
                    // Close requests are ignored while any tab animates. The tab is read from the
                    // close button's parent, so the button must be a direct child of the tab view.
                    if (!this.closingViews.isEmpty()) {
                        return;
                    }
                    BrowserTab tab = this.tabOf((View) view.getParent());
                    if (tab.isClosed()) {
                        return;
                    }
                    bar.closeTab(tab);
                    return;
                }
                case R.id.tab_bar_tab: {
                    // Clicks within 200 ms of the last accepted one are dropped, and clicking the
                    // active tab does nothing.
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    if (now < this.lastClickTime + 200) {
                        return;
                    }
                    this.lastClickTime = now;
                    BrowserTab tab = this.tabOf(view);
                    if (tab.isActive()) {
                        return;
                    }
                    bar.selectTab(tab);
                    return;
                }
                default: {
                    return;
                }
            }
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            Resources res = this.getResources();
            this.minTabWidth = res.getDimensionPixelSize(R.dimen.tab_bar_min_tab_width);
            this.maxTabWidth = res.getDimensionPixelSize(R.dimen.tab_bar_max_tab_width);
        }

        /**
         * Single-column layouts place tabs from the right padding edge leftwards, others from the
         * left rightwards. Each view keeps its full measured width, but the cursor advances by the
         * layout-param width for animating views, so a changing tab overlaps its neighbour instead
         * of squeezing its content.
         */
        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            boolean singleRow = DeviceUtils.isSingleColumn(this);
            int x = this.getPaddingLeft();
            int startX = r - l - this.getPaddingRight();
            int y = this.getPaddingTop();
            // Only two tabs, both of them animating
            if (this.getChildCount() == 2 && this.closingViews.size() == 2) {
                View left = this.tabViews.get(0);
                int leftWidth = left.getMeasuredWidth();
                int leftHeight = left.getMeasuredHeight();
                int leftX;
                if (singleRow) {
                    leftX = startX - leftWidth;
                } else {
                    leftX = x;
                }
                int bottom = leftHeight + y;
                left.layout(leftX, y, leftX + leftWidth, bottom);
                View right = this.tabViews.get(1);
                int rightWidth = right.getLayoutParams().width;
                int rightX;
                if (singleRow) {
                    rightX = startX - rightWidth;
                } else {
                    rightX = x - leftWidth + rightWidth;
                }
                right.layout(rightX - leftWidth + rightWidth, y, rightX + leftWidth, bottom);
                ((Scroller) this.getParent()).updateFades();
                this.updateSeparators();
                return;
            }
            if (!singleRow) {
                startX = x;
            }
            Iterator<Item> iterator = this.tabViews.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                int measuredWidth = view.getMeasuredWidth();
                int dstWidth = measuredWidth;
                if (this.closingViews.contains(view)) {
                    dstWidth = view.getLayoutParams().width;
                }
                int measuredHeight = view.getMeasuredHeight();
                int dstLeft;
                if (singleRow) {
                    // Simplifies to startX − dstWidth: the view's left edge sits at its slot's
                    // left, and its extra width runs under the next slot. For example, startX 600,
                    // slot 50 and measured 150 gives 550 to 700.
                    dstLeft = startX + measuredWidth - dstWidth - measuredWidth;
                } else {
                    // The view's right edge ends where its slot ends. For example, startX 0, slot
                    // 50 and measured 150 gives −100 to 50.
                    dstLeft = startX - measuredWidth + dstWidth;
                }
                view.layout(dstLeft, y, measuredWidth + dstLeft, measuredHeight + y);
                if (singleRow) {
                    dstWidth = -dstWidth;
                }
                startX += dstWidth;
            }
            ((Scroller) this.getParent()).updateFades();
            this.updateSeparators();
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int hPadding = this.getPaddingLeft() + this.getPaddingRight();
            int vPadding = this.getPaddingTop() + this.getPaddingBottom();
            // Recomputed on every measure, so the tab widths follow the size of the Scroller.
            this.availableWidth = width - hPadding;
            int totalClosingWidth = this.totalClosingWidth();
            int tabWidth = this.computeTabWidth(totalClosingWidth);
            int totalTabs = this.getChildCount();
            int closingCount = this.closingViews.size();
            int tabsCount = totalTabs - closingCount;
            // With two children both animating, each is measured at maxTabWidth and the strip at
            // the available width.
            if (totalTabs == 2 && closingCount == 2) {
                Iterator<Item> iterator = this.tabViews.iterator();
                while (iterator.hasNext()) {
                    Item v = iterator.next();
                    int desiredHeight = v.getLayoutParams().height;
                    int widthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, hPadding, this.maxTabWidth);
                    int heightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, vPadding, desiredHeight);
                    v.measure(widthSpec, heightSpec);
                }
                this.setMeasuredDimension(this.availableWidth, height);
                return;
            }
            // Pixels lost to integer division go to the first tabs, one each, only when the width
            // was divided. For example, 7 tabs in 1000 px with min 100 and max 200 gives 142 each,
            // a total of 994, so the first 6 get 143. With 12 tabs the minimum 100 applies, and
            // the strip measures 1200 plus padding, wider than its spec, which is what the
            // Scroller scrolls.
            int bonusPixels = 0;
            int totalTabsWidth = tabsCount * tabWidth + totalClosingWidth;
            if (totalTabsWidth < this.availableWidth) {
                width = this.availableWidth;
                if (tabWidth < this.maxTabWidth) {
                    bonusPixels = this.availableWidth - totalTabsWidth;
                }
            } else {
                width = totalTabsWidth;
            }
            Iterator<Item> iterator = this.tabViews.iterator();
            while (iterator.hasNext()) {
                int w;
                Item v = iterator.next();
                if (bonusPixels > 0) {
                    w = tabWidth + 1;
                    --bonusPixels;
                } else {
                    w = tabWidth;
                }
                int desiredHeight = v.getLayoutParams().height;
                int widthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, hPadding, w);
                int heightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, vPadding, desiredHeight);
                v.measure(widthSpec, heightSpec);
            }
            this.setMeasuredDimension(width + hPadding, height);
            // While a tab grows in, each measure pass keeps it in view. scrollIntoView ignores it
            // while its width is still 0.
            if (this.lastAddedView != null) {
                this.scrollIntoView(this.lastAddedView);
            }
        }

        @Override
        public void removeView(View view) {
            super.removeView(view);
            this.tabViews.remove(view);
        }

    }

    /**
     * A tab view that draws an optional left border and an edge fade. The fade erases content in
     * an offscreen layer with a DST_OUT gradient.
     */
    public static class Item extends PrivateLinearLayout implements OperaThemeManager.ThemeListener {
        /**
         * Shared by all items and created on first use. Each draw sets its local matrix before
         * painting.
         */
        public static LinearGradient fadeGradient;
        public final RectF bounds = new RectF();
        public final Paint paint = new Paint();
        public final Matrix matrix = new Matrix();
        public boolean showBorder;
        /**
         * Fade range in the item's own coordinates. Equal values mean no fade.
         */
        public int fadeStartX;
        public int fadeEndX;
        public boolean fadeLeft;

        public Item(Context context) {
            super(context);
        }

        public Item(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public Item(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onThemeChanged() {
            this.updateBackground();
        }

        /**
         * updateFades calls this on every scroll, so unchanged values skip the redraw.
         */
        public void setFade(int fadeStartX, int fadeEndX, boolean fadeLeft) {
            if (fadeStartX == this.fadeStartX && fadeEndX == this.fadeEndX && this.fadeLeft == fadeLeft) {
                return;
            }
            this.fadeStartX = fadeStartX;
            this.fadeEndX = fadeEndX;
            this.fadeLeft = fadeLeft;
            this.invalidate();
        }

        public final void drawBorder(Canvas canvas) {
            if (!this.showBorder) {
                return;
            }
            int w = this.getResources().getDimensionPixelSize(R.dimen.tab_bar_tab_border);
            // A vertical line at x 0 over the full height, in the theme's dark primary colour.
            RoundedDrawHelper.drawVerticalLine(canvas, 0.0f, 0.0f, this.getHeight(), w, OperaThemeManager.colorPrimaryDark);
        }

        @Override
        public void setPrivateMode(boolean privateMode) {
            super.setPrivateMode(privateMode);
            ((StylingImageView) this.findViewById(R.id.tab_bar_tab_close)).setPrivateMode(privateMode);
            this.updateBackground();
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            int w = this.getWidth();
            // Nothing is faded when the range is empty or lies wholly outside 0 to w, as at the
            // end points applyFade produces.
            if (this.fadeStartX == this.fadeEndX || this.fadeStartX >= w || this.fadeEndX <= 0) {
                super.dispatchDraw(canvas);
                this.drawBorder(canvas);
                return;
            }
            int h = this.getHeight();
            Context context = this.getContext();
            if (fadeGradient == null) {
                int width = context.getResources().getDimensionPixelSize(R.dimen.tab_bar_fade);
                fadeGradient = new LinearGradient(0.0f, 0.0f, ((float) width), 0.0f, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
            }
            int save = canvas.getSaveCount();
            this.bounds.set(0.0f, 0.0f, (float) w, (float) h);
            // Children and border are drawn into a separate layer so the DST_OUT rect below erases
            // only this tab's pixels.
            canvas.saveLayer(this.bounds, null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            this.drawBorder(canvas);
            // CLAMP spreads the end colours, so opaque black before the gradient start erases
            // fully and transparent after its end keeps content. A left fade starts at fadeStartX.
            // A right fade is mirrored and anchored at fadeEndX, so content past fadeEndX is
            // erased.
            if (this.fadeLeft) {
                this.matrix.setTranslate((float) this.fadeStartX, 0.0f);
            } else {
                this.matrix.setScale(-1.0f, 1.0f);
                this.matrix.postTranslate((float) this.fadeEndX, 0.0f);
            }
            fadeGradient.setLocalMatrix(this.matrix);
            this.paint.setShader(fadeGradient);
            canvas.drawRect(this.bounds, this.paint);
            canvas.restoreToCount(save);
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            this.setWillNotDraw(false);
            this.setDrawingCacheEnabled(false);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                this.setAlwaysDrawnWithCacheEnabled(false);
            }
            // DST_OUT removes destination pixels in proportion to the paint's alpha, which turns
            // the gradient into a mask.
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            this.updateBackground();
        }

        /**
         * A new drawable is built on every call so theme colour changes apply. Selected tabs use
         * the dark overlay and others the main background. Private tabs use a drawable resource
         * instead.
         */
        public final void updateBackground() {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(OperaThemeManager.darkOverlay));
            drawable.addState(new int[0], new ColorDrawable(OperaThemeManager.mainBackground));
            this.setBackground(this.isPrivateMode() ? ContextCompat.getDrawable(this.getContext(), R.drawable.tab_bar_tab_content) : drawable);
        }
    }

    /**
     * Receives tab events from the EventBus once setTabs has registered it.
     */
    public class EventHandler {
        /**
         * While true, activation, add, remove, title and URL events are ignored. This lets bulk
         * closes change the lists themselves without handlers editing lists being iterated. Count
         * and sync events still pass.
         */
        public boolean suppressEvents;

        @Timed
        public void onCloseAllTabs(final CloseAllTabsOperation operation) {
            // Posted, so the work runs later on the bar's UI thread.
            TabBar.this.post(new Runnable() {
                @Override
                public void run() {
                    boolean privateVisible = TabBar.this.isPrivateVisible();
                    // In private mode with scope AllInCategory, it first presses the private-mode
                    // button, whose onClick decides whether modes switch or a default tab is made.
                    // It then closes every private tab with events suppressed, clears both private
                    // lists directly and hides the button.
                    if (privateVisible && operation.scope == CloseAllTabsOperation.Scope.AllInCategory) {
                        TabBar.this.onClick(TabBar.this.findViewById(R.id.tab_bar_private_mode));
                        EventHandler.this.suppressEvents = true;
                        for (BrowserTab tab : TabBar.this.privateTabs) {
                            TabBar.this.closeTab(tab);
                        }
                        EventHandler.this.suppressEvents = false;
                        TabBar.this.privateTabs.clear();
                        TabBar.this.privateHidden.clear();
                        TabBar.this.findViewById(R.id.tab_bar_private_mode).setVisibility(View.GONE);
                        TabBar.this.scrollX = 0;
                    } else {
                        // With one visible tab, AllInCategoryExceptActive has nothing to close. In
                        // normal mode other scopes close that tab, and closeTab then asks for a
                        // default replacement.
                        if (TabBar.this.visibleTabs.size() == 1) {
                            if (operation.scope == CloseAllTabsOperation.Scope.AllInCategoryExceptActive) {
                                TabBar.this.updateDescriptions(TabBar.this.isPrivateVisible());
                                return;
                            }
                            if (!privateVisible) {
                                TabBar.this.closeTab(TabBar.this.visibleTabs.get(0));
                                TabBar.this.updateDescriptions(TabBar.this.isPrivateVisible());
                                return;
                            }
                        }
                        EventHandler.this.suppressEvents = true;
                        try {
                            // Keeps either the active tab or a newly created default tab and closes the rest
                            int ordinal = operation.scope.ordinal();
                            BrowserTab kept;
                            // The scope's first declared constant creates a default tab to keep,
                            // and the second keeps the active tab.
                            if (ordinal != 0) {
                                if (ordinal == 1) {
                                    kept = TabBar.this.activeTab;
                                    EventHandler.this.setCurrentTab(kept);
                                }
                            } else {
                                kept = TabBar.this.listener.createTab(Browser.Mode.Default, null);
                                // Added by hand because onTabAdded is suppressed right now, and
                                // setCurrentTab needs the tab in visibleTabs.
                                TabBar.this.visibleTabs.add(0, kept);
                                EventHandler.this.setCurrentTab(kept);
                            }
                        } finally {
                            EventHandler.this.suppressEvents = false;
                        }
                    }
                    TabBar.this.updateDescriptions(TabBar.this.isPrivateVisible());
                }
            });
        }

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            if (this.suppressEvents) {
                return;
            }

            boolean isPrivate = TabBar.isPrivateTab(event.tab);
            // A blink still pending is cancelled, and the button's visibility is reset from the
            // private list.
            BlinkRunnable runnable = blinkRunnable;
            removeCallbacks(runnable);
            privateButton.setVisibility(privateTabs.isEmpty() ? View.GONE : View.VISIBLE);
            // If the tab belongs to the other mode, switch first. setPrivateMode clears activeTab,
            // and setActiveTab below selects the new one.
            if (isPrivate != TabBar.this.isPrivateVisible()) {
                TabBar.this.setPrivateMode(isPrivate);
                TabBar.this.container.focusTab(event.tab);
            }
            TabBar.this.setActiveTab(event.tab);

        }

        @Timed
        public void onTabAdded(TabAddedEvent event) {
            if (this.suppressEvents) {
                return;
            }
            // Places event.tab after event.addedTab, following insertTab's rules.
            TabBar.this.insertTab(event.tab, event.addedTab);
        }

        @Timed
        public void onTabCountChanged(TabCountChangedEvent event) {
            // Applies the same 99-tab limit as setTabs.
            TabBar.this.addButton.setSelected(event.count < 99);
            TabBar.this.updateCountDescription();
        }

        @Timed
        public void onTabRemoved(TabRemovedEvent event) {
            if (this.suppressEvents) {
                return;
            }
            TabBar tabBar = TabBar.this;
            BrowserTab hiddenList = event.tab;
            // For the active tab, setActiveTab(null) pushes it onto the front of hiddenTabs, so it
            // is removed from there at once. Any other tab is removed from the current hidden
            // list, or if absent there, from the other mode's list.
            if (hiddenList == tabBar.activeTab) {
                tabBar.setActiveTab(null);
                tabBar.hiddenTabs.remove(hiddenList);
            } else if (!tabBar.hiddenTabs.remove(hiddenList)) {
                (tabBar.hiddenTabs == tabBar.normalHidden ? tabBar.privateHidden : tabBar.normalHidden).remove(hiddenList);
            }

            boolean isPrivate = TabBar.isPrivateTab(hiddenList);
            (isPrivate ? tabBar.privateTabs : tabBar.normalTabs).remove(hiddenList);
            tabBar.privateButton.setVisibility(tabBar.privateTabs.size() > 0 ? View.VISIBLE : View.GONE);
            // The view is left alone for a tab of the hidden mode, and also when no tab remains in
            // either mode.
            boolean skipContainer = isPrivate != tabBar.isPrivateVisible() || (tabBar.normalTabs.isEmpty() && tabBar.privateTabs.isEmpty());
            if (skipContainer) {
                return;
            }
            tabBar.container.removeTab(hiddenList);

        }

        @Timed
        public void onTabTitleChanged(TabTitleChangedEvent event) {
            if (this.suppressEvents) {
                return;
            }
            TabBar.this.container.updateTitle(event.tab);
        }

        @Timed
        public void onTabVisibleUrlChanged(TabVisibleUrlChanged urlChanged) {
            if (this.suppressEvents) {
                return;
            }
            TabBar.this.container.setTitleIfEmpty(urlChanged.tab, urlChanged.visibleUrl);
        }

        @Timed
        public void onSyncStatus(SyncStatusEvent status) {
            TabBar.this.updateSyncIcon();
        }

        /**
         * Rebuilds the container around tab first, then closes every other visible tab through the
         * listener. It drops each from hiddenTabs and, through iterator.remove, from visibleTabs
         * while iterating. activeTab is set directly, so the old active tab is not pushed onto
         * hiddenTabs. A null tab closes every visible tab and leaves none selected.
         */
        public final void setCurrentTab(BrowserTab tab) {
            TabBar.this.container.rebuildFor(tab);
            ListIterator<BrowserTab> iterator = TabBar.this.visibleTabs.listIterator();
            while (iterator.hasNext()) {
                BrowserTab other = iterator.next();
                if (other == tab) {
                    continue;
                }
                TabBar.this.listener.closeTab(other);
                TabBar.this.hiddenTabs.remove(other);
                iterator.remove();
            }
            TabBar.this.activeTab = tab;
            if (TabBar.this.activeTab == null) {
                return;
            }
            TabBar.this.container.setTabSelected(TabBar.this.activeTab, true);

        }

    }

    /**
     * The callbacks TabBar makes to the rest of the app. onCloseAllTabs keeps the tab that
     * createTab returns.
     */
    public static interface TabBarListener {
        public BrowserTab createTab(Browser.Mode mode, BrowserTab tab);

        public void closeTab(BrowserTab tab);

        public void selectTab(BrowserTab tab);

        public void showNewTabMenu(View anchor, int tabCount);
    }

}

/*
 * Tracks which clip view holders in the list are more than half visible and keeps at most one of
 * them active. Scroll and global layout callbacks from the view tree observer, registered on
 * attach and removed on detach, recompute the visible set with getVisibleHolders and hand it to
 * updateHolders, which compares it with the stored list and tells the Listener about each holder
 * shown or hidden. Scroll state changes, deduplicated through lastScrollState, send onScrollIdle
 * or onScrolling to visible holders and, on idle, choose the active holder.
 */
package com.opera.android.news.social.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseClipHolder;

public class FeedRecyclerView extends StartPageRecyclerView
        implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    // -1 until a scroll state has been handled
    public int lastScrollState = -1;
    /**
     * When false, updateActiveHolder only deactivates and clears the active holder, and
     * onGlobalLayout skips recomputing visibility.
     */
    public boolean trackingEnabled;
    public Listener listener;
    /**
     * Scratch rectangle shared by every visibility check; each getLocalVisibleRect call overwrites
     * it, so its contents only mean something right after such a call.
     */
    public Rect visibleRect;

    /**
     * Holders last reported visible; updateHolders replaces it with the list it is given, so that
     * list is kept by reference.
     */
    public List<BaseClipHolder<?>> holders;
    public BaseClipHolder<?> activeHolder;

    public FeedRecyclerView(Context context) {
        super(context);
        initFields();
    }

    public FeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }

    public FeedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFields();
    }

    /**
     * A null list, as getVisibleHolders returns when the view itself is off screen, sends nothing.
     */
    public void dispatchVisibility(int newState, List<BaseClipHolder<?>> holders) {
        if (holders == null) {
            return;
        }
        for (BaseClipHolder<?> holder : holders) {
            if (newState == SCROLL_STATE_IDLE) {
                holder.onScrollIdle();
            } else {
                holder.onScrolling();
            }
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void addListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Walks the visible holders in list order. Reaching the current active holder first keeps it;
     * otherwise the first candidate whose activate() returns true becomes active and the old one
     * is deactivated. Example: visible [A, B] with B active: if A.activate() returns true, B is
     * deactivated and A becomes active; if it returns false, the loop reaches B and stops. If no
     * candidate activates, the active holder stays as it was.
     */
    public void updateActiveHolder(List<BaseClipHolder<?>> currentVisibleHolders) {
        if (!trackingEnabled) {
            if (activeHolder != null) {
                activeHolder.deactivate();
                activeHolder = null;
            }
            return;
        }

        if (currentVisibleHolders == null) {
            if (activeHolder != null) {
                activeHolder.deactivate();
                activeHolder = null;
            }
        } else {
            for (BaseClipHolder<?> candidate : currentVisibleHolders) {
                if (activeHolder == candidate) {
                    // already got one
                    break;
                }
                if (candidate.activate()) {
                    // a new holder became active
                    if (activeHolder != null) {
                        activeHolder.deactivate();
                    }
                    activeHolder = candidate;
                    break;
                }
            }
        }
    }

    /**
     * Calls activate() even when the holder is already active; the previous holder is deactivated
     * only when it is a different one.
     */
    public void setActiveHolder(BaseClipHolder<?> holder) {
        if (activeHolder != holder && activeHolder != null) {
            activeHolder.deactivate();
        }
        activeHolder = holder;
        activeHolder.activate();
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        if (trackingEnabled) {
            updateActiveHolder(getVisibleHolders());
        } else {
            updateActiveHolder(getVisibleHolders());
        }
    }

    /**
     * Holders whose setVisible(true) returns true are announced as shown; stored holders missing
     * from the new list are set invisible and announced as hidden, and the active holder is
     * dropped only when its own setVisible(false) returns true. A null list hides every stored
     * holder and always drops the active holder.
     */
    public void updateHolders(List<BaseClipHolder<?>> visibleHolders) {
        if (visibleHolders == null) {
            for (BaseClipHolder<?> holder : holders) {
                if (holder.setVisible(false)) {
                    Listener listener = this.listener;
                    if (listener != null) listener.onHolderHidden(holder);
                }
            }
            if (activeHolder != null) {
                activeHolder.deactivate();
                activeHolder = null;
            }
            holders.clear();
            return;
        }

        for (BaseClipHolder<?> holder : visibleHolders) {
            if (holder.setVisible(true)) {
                Listener listener = this.listener;
                if (listener != null) listener.onHolderShown(holder);
            }
        }

        // From here on, holders contains only the entries that left the visible set.
        holders.removeAll(visibleHolders);
        for (BaseClipHolder<?> holder : holders) {
            if (holder.setVisible(false)) {
                Listener listener = this.listener;
                if (listener != null) listener.onHolderHidden(holder);
                if (activeHolder == holder) {
                    activeHolder.deactivate();
                    activeHolder = null;
                }
            }
        }
        holders = visibleHolders;
    }

    /**
     * Returns null when the view has no visible part, an empty list when there is no layout
     * manager, and otherwise the BaseClipHolder instances among the attached children. A child
     * counts only when more than half of it shows on both axes: a 400 px tall child with 220 px
     * shown gives 0.55 and passes, while 200 px gives exactly 0.5 and fails. The zero-size checks
     * stop the divisions from running on empty children.
     */
    public List<BaseClipHolder<?>> getVisibleHolders() {
        if (!getLocalVisibleRect(visibleRect)) {
            // in this case, all items should be invisible
            return null;
        }
        List<BaseClipHolder<?>> result = new ArrayList<>();

        if (getLayoutManager() == null) return result;

        for (int i = 0, count = getLayoutManager().getChildCount(); i < count; i++) {
            final View child = getLayoutManager().getChildAt(i);
            // Consider the holder as visible if more than half of its width and height are visible.
            boolean visible = child.getLocalVisibleRect(visibleRect)
                    && child.getWidth() != 0
                    && (1f * visibleRect.width() / child.getWidth()) > 0.5f
                    && child.getHeight() != 0
                    && (1f * visibleRect.height() / child.getHeight()) > 0.5f;
            if (visible) {
                RecyclerView.ViewHolder holder = getChildViewHolder(child);
                if (holder == null) {
                    continue;
                }

                if (holder instanceof BaseClipHolder) {
                    result.add((BaseClipHolder<?>) holder);
                }
            }
        }

        return result;
    }

    public BaseClipHolder<?> getActiveHolder() {
        return this.activeHolder;
    }

    public final void initFields() {
        holders = new ArrayList<>();
        visibleRect = new Rect();
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    /**
     * Clearing lastScrollState keeps the posted onScrollStateChanged from being skipped as a
     * repeat of the current state.
     */
    public void refreshScrollState() {
        lastScrollState = -1;
        post(() -> onScrollStateChanged(getScrollState()));
    }

    public void reselectActiveHolder() {
        updateActiveHolder(getVisibleHolders());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Removed again in onDetachedFromWindow, so these callbacks only arrive while the view is
        // attached.
        getViewTreeObserver().addOnScrollChangedListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        updateHolders(getVisibleHolders());

        onScrollChanged();
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // Deactivates the active holder once its item view leaves the window.
        if (activeHolder != null && activeHolder.itemView == child) {
            activeHolder.deactivate();
            activeHolder = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().removeOnScrollChangedListener(this);
        for (BaseClipHolder<?> holder : holders) {
            if (holder.setVisible(false)) {
                Listener listener = this.listener;
                if (listener != null) listener.onHolderHidden(holder);
            }
        }
        holders.clear();

        if (activeHolder != null) {
            activeHolder.deactivate();
            activeHolder = null;
        }
        // Reset so that the first scroll state after reattaching is handled instead of being
        // skipped as a repeat.
        lastScrollState = -1;
        onScrollChanged();
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (trackingEnabled) {
            updateHolders(getVisibleHolders());
        }
    }

    @Override
    public void onScrollChanged() {
        if (getLocalVisibleRect(visibleRect)) {
            updateHolders(getVisibleHolders());
        } else {
            updateHolders(null);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Repeated notifications of the same state are ignored, so holders get one onScrollIdle or
        // onScrolling per change.
        if (lastScrollState == state) {
            return;
        }
        lastScrollState = state;

        List<BaseClipHolder<?>> visibleHolders = getVisibleHolders();
        dispatchVisibility(state, visibleHolders);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updateActiveHolder(visibleHolders);
        }
    }

    public interface Listener {
        void onHolderShown(BaseClipHolder<?> holder);

        void onHolderHidden(BaseClipHolder<?> holder);
    }
}

/*
 * Decides whether the news category toolbar is shown, based on where the first feed item sits in
 * the viewport, and posts a NewsToolbarVisibilityEvent on each change. Item list changes post
 * updateRunnable to the main thread; it rebinds currentItem to the feed's first item and registers
 * a viewport listener on that item's child adapter. Visibility callbacks then turn the item's
 * position into contentTop and call updateVisibility. When the toolbar is visible, showToolbar
 * pulses its background and holds the given callback until the pulse ends; HighlightUpdateListener
 * and HighlightEndListener drive that pulse on the host view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.startpage.layout.toolbar.NewsToolbarVisibilityEvent;
import com.opera.mini.nativc.R;

import java.util.List;

public class NewsToolbarVisibilityController
        implements ItemVisibilityTracker.VisibilityCallback, ObservableFeedItemList.ItemListener,
                   SuggestionFeedPresenter.Callback {

    public final NewsCategoryView toolbarHost;

    /**
     * Set from outside; while it is null or empty, no item is tracked.
     */
    public NewsFeedView dataSource;

    public ListItem currentItem;

    public boolean visible;

    public final int toolbarHeight;

    /**
     * Top of the tracked item's visible area in pixels. It is -1 when there is no item, or the
     * item is after the window or not visible, and -2 when the item is before the window or its
     * visible top is negative.
     */
    public int contentTop = -1;

    public boolean enabled;

    /**
     * When false, an enabled toolbar is shown whatever contentTop holds.
     */
    public boolean hideWhenScrolled = true;

    /**
     * Reused buffer for the visible-rect query, also handed to the viewport listener.
     */
    public Rect visibleRect = new Rect();

    public final Runnable updateRunnable = new UpdateTask();

    public NewsToolbarVisibilityController(Context context, NewsCategoryView toolbarHost) {
        this.toolbarHost = toolbarHost;

        Resources res = context.getResources();
        int height = res.getDimensionPixelSize(R.dimen.news_category_toolbar_height);
        int extra = res.getDimensionPixelSize(R.dimen.news_category_toolbar_extra_margin);
        // Compared with contentTop, the toolbar counts as its height plus the extra margin.
        toolbarHeight = height + extra;
    }

    public class UpdateTask implements Runnable {
        @Override
        public void run() {
            updateCurrentItem();
        }
    }

    public final void setCurrentItem(ListItem item) {
        if (item == currentItem) return;

        if (currentItem != null) {
            // Listener entries are keyed by this controller, and the old item's entry is removed
            // before switching.
            currentItem.childAdapter.callbacks.remove(this);
        }

        currentItem = item;

        if (currentItem == null) {
            contentTop = -1;
        } else {
            currentItem.childAdapter.callbacks.put(this, currentItem.childAdapter.new ViewportListener(this, visibleRect));
            // Evaluated at once, so contentTop reflects the new item without waiting for its next
            // visibility change.
            onVisibilityChanged(currentItem, currentItem.childAdapter.getVisibility());
        }
    }

    @Override
    public void onVisibilityChanged(ListItem item, ItemVisibilityTracker.Visibility visibility) {
        // Callbacks for an item that is no longer current are ignored.
        if (currentItem != item) return;

        switch (visibility) {
            case BEFORE_WINDOW:
                contentTop = -2;
                break;
            case IN_WINDOW:
                if (item.childAdapter.getLocalVisibleRect(visibleRect)) {
                    contentTop = visibleRect.top;
                    // Negative tops are reported as -2
                    if (contentTop < 0) {
                        contentTop = -2;
                    }
                } else {
                    contentTop = -1;
                }
                break;
            case AFTER_WINDOW:
                contentTop = -1;
                break;
        }
        updateVisibility();
    }

    public void showToolbar(Runnable onFinish) {
        if (visible) {
            NewsCategoryView host = toolbarHost;
            if (onFinish != null) {
                // Queued even if a pulse is already running, so it runs when that pulse ends.
                host.pendingActions.add(onFinish);
            }
            if (!host.highlighting) {
                // Pulse the toolbar color from the theme color to the highlight and back.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F, 0.0F);
                animator.setDuration(600L);
                int highlightColor = ContextCompat.getColor(host.categoryView.getContext(), R.color.black_54);
                int baseColor = OperaThemeManager.colorPrimary;
                ArgbEvaluator evaluator = new ArgbEvaluator();
                animator.addUpdateListener(new HighlightUpdateListener(host, evaluator, baseColor, highlightColor));
                animator.addListener(new HighlightEndListener(host));
                host.highlighting = true;
                animator.start();
            }
        } else if (onFinish != null) {
            // When the toolbar is hidden, the callback runs at once with no animation.
            onFinish.run();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public final void updateCurrentItem() {
        if (dataSource == null || dataSource.getItemCount() == 0) {
            setCurrentItem(null);
        } else {
            // Only the first item's position matters.
            setCurrentItem(dataSource.getItems().get(0));
        }
    }

    @Override
    public void onItemsAdded(int index, List<ListItem> items) {
        // Posted rather than run, so the list is read again on the main thread after the change.
        MainThreadUtils.post(updateRunnable);
    }

    @Override
    public void onItemsRemoved(int index, int length) {
        MainThreadUtils.post(updateRunnable);
    }

    public void updateVisibility() {
        // With toolbarHeight 64, a contentTop of 30 or -2 shows the toolbar and 100 or -1 hides
        // it; a disabled controller always hides it.
        boolean show = this.enabled && (!this.hideWhenScrolled || (this.contentTop != -1 && this.contentTop < toolbarHeight));

        if (this.visible != show) {
            this.visible = show;
            // Events go out only on a real change.
            EventBus.post(NewsToolbarVisibilityEvent.obtain(show));
        }
    }

    @Override
    public void onItemsInserted(int index, List<ListItem> items) {
        MainThreadUtils.post(updateRunnable);
    }

    public static class HighlightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public final NewsCategoryView host;
        public final ArgbEvaluator evaluator;
        public final int baseColor;
        public final int highlightColor;

        public HighlightUpdateListener(NewsCategoryView host, ArgbEvaluator evaluator, int baseColor, int highlightColor) {
            this.host = host;
            this.evaluator = evaluator;
            this.baseColor = baseColor;
            this.highlightColor = highlightColor;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = (Float) animation.getAnimatedValue();
            // The animated fraction runs from 0 to 1 and back, so the color moves from baseColor
            // to highlightColor and back to baseColor.
            host.categoryView.setBackgroundColor((Integer) evaluator.evaluate(fraction, baseColor, highlightColor));
        }
    }

    /**
     * Ends the highlight, then runs the callbacks queued while it lasted.
     */
    public static class HighlightEndListener extends AnimatorListenerAdapter {
        public final NewsCategoryView host;

        public HighlightEndListener(NewsCategoryView host) {
            this.host = host;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            host.highlighting = false;
            // Copied and cleared before running, so an action queued by one of these callbacks
            // waits for the next pulse instead of running in this loop.
            Runnable[] callbacks = host.pendingActions.toArray(new Runnable[0]);
            host.pendingActions.clear();
            for (Runnable callback : callbacks) {
                callback.run();
            }
        }
    }
}

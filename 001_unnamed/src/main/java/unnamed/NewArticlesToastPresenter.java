/*
 * Shows a new-articles toast over the news feed after the user has scrolled down enough, and hides
 * it again. onScrolled adds at most one point to scrollBudget for each non-drag scroll phase while
 * the feed moves down, and takes a point back for each large upward step. onScrollStateChanged
 * runs only when the scroll state actually changes. It shows the toast once the budget reaches
 * eight and the feed, the show check and the news config allow it. It hides the toast after
 * repeated drags or once showing is no longer allowed. Reaching the top of the parent hides the
 * toast and clears the budget. These paths share currentToast, the two pending runnables and the
 * ScrollTracker.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.startpage.events.NewsFeedNewArticlesClickedEvent;
import com.opera.android.startpage.events.NewsFeedNewArticlesImpressionEvent;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.Iterator;

public class NewArticlesToastPresenter extends RecyclerView.OnScrollListener implements ScrollObservableListener {

    /**
     * Removed from the main handler and cleared by hideToast, and again when showing becomes
     * unavailable.
     */
    public Runnable pendingDismissRunnable;
    public final ToastLayout toastView;
    /**
     * Must be an ArticlesListener and must be set before the first scroll-state change, because
     * onScrollStateChanged casts it to reach the feed.
     */
    public ArticleFeed.Listener parentListener;
    public final CanShowToast canShow;
    public final Runnable callback;

    /**
     * May still point at a toast that has been hidden, so callers also check isShown() rather than
     * null alone.
     */
    public ToastHolder currentToast;
    public final ScrollTracker scrollTracker = new ScrollTracker();
    /**
     * Counts drags started while the toast is visible; the fourth such drag hides it.
     */
    static final int TOAST_COLLAPSE_THRESHOLD = 3;
    /**
     * Number of budget points needed before the toast may appear.
     */
    private static final int SCROLL_BUDGET_THRESHOLD = 8;

    /**
     * onScrolled ignores scroll steps of 8dp or less.
     */
    public final int thresholdPx = (int) DeviceUtils.dpToPx(8.0F);
    public final ToastAnalytics clickTracker = new ToastAnalytics();

    public Runnable pendingHideRunnable;

    public NewArticlesToastPresenter(ViewGroup toastContainer, CanShowToast scrollDownShowCheck, CanShowToast newArticlesShowCheck, Runnable reloader) {
        super();
        this.callback = reloader;
        this.canShow = newArticlesShowCheck;
        // The toast views are looked up once here, from toastContainer.
        this.toastView = new ToastLayout(toastContainer);
    }

    @Override
    public void onScrollStateChanged(int stateNew) {
        // empty
    }

    @Override
    public void onParentScrolled(int left, int top, int right, int bottom) {
        // top == 0 means the parent is back at its top, so the toast is dropped and counting
        // starts over.
        if (top == 0) {
            ToastHolder holder = this.currentToast;
            if (holder != null) {
                this.hideToast(holder);
            }
            this.scrollTracker.scrollBudget = 0;
        }

    }

    public final void hideToast(final ToastHolder holder) {
        Runnable dismissRunnableLocal = this.pendingDismissRunnable;
        if (dismissRunnableLocal != null) {
            MainThreadUtils.mainHandler.removeCallbacks(dismissRunnableLocal);
            this.pendingDismissRunnable = null;
        }

        // currentToast is cleared only when a hide runnable is pending; otherwise it keeps the
        // holder, which is one reason the show paths test isShown().
        ToastHolder currentToast = this.currentToast;
        if (currentToast != null) {
            Runnable hideRunnableLocal = this.pendingHideRunnable;
            if (hideRunnableLocal != null) {
                currentToast.container.removeCallbacks(hideRunnableLocal);
                this.pendingHideRunnable = null;
                this.currentToast = null;
            }
        }
        holder.reset();
        // Fades the toast out over 500 ms while moving it back to translation 0.
        ViewPropertyAnimator animator = holder.container
                .animate()
                .translationY(0.0f)
                .alpha(0.0f)
                .setDuration(500L);

        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the listener stops this end handler from running on later animations of
                // the same view. Alpha and translation are then restored, so the next show starts
                // from a known state with only visibility off.
                holder.container
                        .animate()
                        .setListener(null);
                holder.container.setVisibility(View.INVISIBLE);
                holder.container
                        .setAlpha(1.0f);
                holder.container
                        .setTranslationY(0.0f);
            }
        });
    }

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int stateNew) {
        boolean enableCounting = true;
        ScrollTracker scrollTrackerLocal = scrollTracker;
        // Only real state changes count. lastState starts at 0, the idle state, so a first idle
        // report does nothing.
        if (scrollTrackerLocal.lastState != stateNew) {
            // Each new drag while the toast is visible adds one; with the threshold at 3, the
            // fourth such drag hides the toast and resets the count.
            if (stateNew == RecyclerView.SCROLL_STATE_DRAGGING) {
                ToastHolder currentToast = this.currentToast;
                if ((currentToast != null) && (currentToast.container.getVisibility() == View.VISIBLE)) {
                    scrollTrackerLocal.shownCount += 1;
                    if (scrollTrackerLocal.shownCount > TOAST_COLLAPSE_THRESHOLD) {
                        Iterator iterator = Arrays.asList(new ToastHolder[]{getToastLayout(this).toast}).iterator();
                        while (iterator.hasNext()) {
                            ToastHolder holder = (ToastHolder) iterator.next();
                            if (holder.container.getVisibility() == View.VISIBLE) {
                                this.hideToast(holder);
                            }
                        }
                        scrollTrackerLocal.shownCount = 0;
                    }
                }
            }

            // Showing is unavailable unless the feed is ready and the show check passes.
            boolean isUnavailable = !((((ArticlesListener) parentListener).outer
                    .feed.isReady())
                    && canShow.canShow()
            );

            if (isUnavailable) {
                ToastHolder currentToast = this.currentToast;
                if ((currentToast != null) && (currentToast.container.isShown())) {
                    hideToast(currentToast);
                } else {
                    // No toast is on screen, so only a pending dismissal is cancelled.
                    Runnable dismissRunnableLocal = getDismissRunnable(this);
                    if (dismissRunnableLocal != null) {
                        MainThreadUtils.mainHandler.removeCallbacks(dismissRunnableLocal);
                        pendingDismissRunnable = null;
                    }
                }
            } else if (scrollTrackerLocal.scrollBudget >= SCROLL_BUDGET_THRESHOLD &&
                    AppServices.getInstance().getNewsConfig().isNewArticlesEnabled()) {
                // Reached with a budget of eight or more and the feature enabled; the toast is set
                // up each time but only shown when none is on screen.
                ToastLayout toastLayout = getToastLayout(this);
                toastLayout.toast.text
                        .setCompoundDrawables(toastLayout.icon, null, null, null);
                toastLayout.toast.text.setText(toastLayout.label);
                ToastHolder holder = toastLayout.toast;
                holder.type = ToastHolder.ToastType.NewArticles;
                ItemClickListener listener = new ItemClickListener(scrollTrackerLocal, holder);
                ToastHolder currentToast = this.currentToast;
                if ((currentToast == null) || !(currentToast.container.isShown())) {
                    this.currentToast = holder;


                    final ViewGroup container = holder.container;
                    // The toast starts one toast height down at full alpha and slides to offset 0
                    // over 500 ms; one impression is logged per show.
                    container.setTranslationY(toastView.toastHeight);
                    container.setAlpha(1.0f);
                    container.setVisibility(View.VISIBLE);
                    container.setOnClickListener(listener);

                    container.animate()
                            .translationY(toastView.getOffset(false))
                            .alpha(1.0f)
                            .setDuration(500L)
                            .start();
                    clickTracker.trackImpression(holder);
                }
                // The budget and drag count reset even if a toast was already showing, so eight
                // new points are needed before the next show.
                scrollTrackerLocal.scrollBudget = 0;
                scrollTrackerLocal.shownCount = 0;
            }

            // Counting is off while dragging and turned back on by any other state, so onScrolled
            // adds at most one point per settling or idle phase.
            scrollTrackerLocal.canCount =
                    (stateNew == RecyclerView.SCROLL_STATE_DRAGGING) ? false : enableCounting;
            scrollTrackerLocal.lastState = stateNew;
        }

    }

    public static Runnable getDismissRunnable(NewArticlesToastPresenter presenter) {
        return presenter.pendingDismissRunnable;
    }

    public static ToastLayout getToastLayout(NewArticlesToastPresenter presenter) {
        return presenter.toastView;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Example: the budget is 7 and the user flings down. The state becomes settling, which
        // sets canCount to true; a step larger than 8dp raises the budget to 8 and stops counting.
        // The next change, to idle, shows the toast.
        if (Math.abs(dy) > thresholdPx) {
            ScrollTracker tracker = scrollTracker;
            if (dy < 0) {
                // Each upward step takes one point back, never going below 0.
                tracker.scrollBudget = Math.max(0, tracker.scrollBudget - 1);
            } else if (tracker.canCount) {
                ToastHolder holder = this.currentToast;
                // Nothing is counted while a toast is on screen.
                if ((holder == null) || !(holder.container.isShown())) {
                    ScrollTracker tracker1 = scrollTracker;
                    tracker1.scrollBudget = tracker1.scrollBudget + 1;
                    scrollTracker.canCount = false;
                }
            }
        }
    }

    /**
     * Counters shared by the scroll callbacks; canCount starts false, so no point is added before
     * the first non-drag state change.
     */
    public class ScrollTracker {
        public final NewArticlesToastPresenter presenter = NewArticlesToastPresenter.this;
        public boolean canCount;
        public int lastState;
        public int scrollBudget;
        public int shownCount = 0;
    }

    public interface CanShowToast {
        boolean canShow();
    }

    public static class ToastAnalytics {
        public void trackClick(ToastHolder holder) {
            // Ordinal 0 is NewArticles, the only toast type.
            if (holder.type.ordinal() == 0) {
                EventBus.post(new NewsFeedNewArticlesClickedEvent());
            }
        }

        public final void trackImpression(ToastHolder holder) {
            if (holder.type.ordinal() == 0) {
                EventBus.post(new NewsFeedNewArticlesImpressionEvent());
            }
        }
    }

    public static class ToastHolder {
        public final ViewGroup container;
        public ToastType type;

        public ToastHolder(ViewGroup toast) {
            super();
            this.container = toast;
        }

        public void reset() {
            // empty
        }

        public enum ToastType {
            NewArticles
        }
    }

    public static class ToastLayout {
        static {
            DeviceUtils.dpToPx(1000.0F);
        }

        public final float categoryHeight;
        public final String label;
        public final Drawable icon;
        public final ToastTextHolder toast;
        public final float toastHeight;

        public ToastLayout(ViewGroup toastPanel) {
            Context context = toastPanel.getContext();

            TextView toastTextHolder = (TextView) toastPanel.findViewById(R.id.new_articles_toast_text);
            toast = new ToastTextHolder(toastPanel, toastTextHolder);

            this.toastHeight = context.getResources().getDimension(R.dimen.news_toast_height);
            this.categoryHeight = context.getResources().getDimension(R.dimen.news_category_toolbar_height);
            this.icon = GlyphDrawables.loadDrawable(context, R.string.glyph_toast_reload);
            this.label = context.getString(R.string.new_articles_toast);

            context.getResources().getDimensionPixelSize(R.dimen.scroll_down_tip_animation_offset);
        }

        /**
         * With the category bar enabled, the toast rests one category-toolbar height down;
         * otherwise at 0.
         */
        public float getOffset(boolean categoryEnabled) {
            return categoryEnabled ? this.categoryHeight : 0.0F;
        }
    }

    public static class ToastTextHolder extends ToastHolder {
        public final TextView text;

        public ToastTextHolder(ViewGroup container, TextView text) {
            super(container);
            this.text = text;
        }
    }
}

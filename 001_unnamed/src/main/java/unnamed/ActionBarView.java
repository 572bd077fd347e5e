/*
 * Abstract horizontal bar container that hosts an action menu. Subclasses use measureChild and
 * layoutChild to place children left to right or right to left. animateToVisibility fades the bar
 * by alpha, and a single shared VisibilityListener applies the target visibility once the fade
 * ends. A direct setVisibility change cancels any running fade so the listener cannot later
 * override it. On configuration changes the bar rereads its height from the theme and refreshes
 * the presenter's menu. All hover and touch events are consumed so they never reach views behind
 * the bar.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.R;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;

public abstract class ActionBarView extends ViewGroup {

    public ActionMenuPresenter actionMenuPresenter;
    public ActionMenuView actionMenuView;
    public int contentHeight;
    /**
     * Set when the view rejects a hover-enter, so the rest of that hover sequence skips super;
     * cleared on the next enter, exit or cancel.
     */
    public boolean hoverIgnored;
    /**
     * Animator last started by animateToVisibility. A new fade or a real visibility change cancels
     * it, and it is cleared when it ends without being cancelled.
     */
    public ViewAnimator currentAnimation;

    /**
     * Either the original context or a wrapper carrying the popup theme, as decided in the
     * three-argument constructor.
     */
    public final Context context;
    public final VisibilityListener visibilityListener = new VisibilityListener();
    public boolean touchIgnored;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue outValue = new TypedValue();
        // Use the theme's popup theme for this view's context when one is set
        if (context.getTheme().resolveAttribute(R.attr.actionBarPopupTheme, outValue, true) && outValue.resourceId != 0) {
            this.context = new ContextThemeWrapper(context, outValue.resourceId);
            return;
        }
        this.context = context;
    }

    /**
     * Measures the child with at most `available` width and returns the width left after it and
     * the spacing, clamped at 0. For example 300 available, a 120-wide child and 8 spacing give
     * 172; a 310-wide child gives 0, not a negative value.
     */
    public int measureChild(View child, int available, int parentHeightMeasureSpec, int childSpacing) {
        child.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST), parentHeightMeasureSpec);
        return Math.max(0, available - child.getMeasuredWidth() - childSpacing);
    }

    /**
     * When reverse is true, `left` is treated as the right edge. The signed width is returned so a
     * caller can add it to its x position and advance in either direction.
     */
    public int layoutChild(View child, int left, int top, int contentHeight, boolean reverse) {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int childTop = BuilderUtil.scaleOffsetInt(contentHeight, childHeight, 2, top);

        if (reverse) {
            child.layout(left - childWidth, childTop, left, childTop + childHeight);
        } else {
            child.layout(left, childTop, left + childWidth, childTop + childHeight);
        }

        return reverse ? -childWidth : childWidth;
    }

    /**
     * Only one fade runs at a time: the previous one is cancelled first, and the shared listener's
     * target visibility is overwritten for the new animator.
     */
    public ViewAnimator animateToVisibility(int visibility, long duration) {
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        if (visibility == VISIBLE) {
            if (this.getVisibility() != VISIBLE) {
                // A hidden bar starts fully transparent so the fade-in runs from alpha 0 instead
                // of popping in at its old alpha.
                this.setAlpha(0);
            }
            ViewAnimator copy = ViewUtils.animatorFor(this);
            copy.setAlpha(1f);
            copy.setDuration(duration);
            currentAnimation = copy;
            visibilityListener.visibility = visibility;
            copy.setAnimationCallback(visibilityListener);
            return copy;
        }
        ViewAnimator copy = ViewUtils.animatorFor(this);
        copy.setAlpha(0f);
        copy.setDuration(duration);
        currentAnimation = copy;
        visibilityListener.visibility = visibility;
        copy.setAnimationCallback(visibilityListener);
        return copy;
    }

    public abstract void setContentHeight(int contentHeight);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TypedArray a = getContext().obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        // getLayoutDimension returns 0 when the style defines no height.
        setContentHeight(a.getLayoutDimension(R.styleable.ActionBar_height, 0));
        a.recycle();
        if (actionMenuPresenter != null) {
            if (!actionMenuPresenter.r) {
                // Pick how many action buttons fit the current screen size
                Configuration presenterConfig = actionMenuPresenter.b.getResources().getConfiguration();
                int screenWidthDp = presenterConfig.screenWidthDp;
                int screenHeightDp = presenterConfig.screenHeightDp;
                // Worked cases: a 411x731 dp screen passes the outer test, and because 411 < 500
                // and 411 <= 480 it gets 3. A width below 360 such as 320x480 gets 2. Any smallest
                // width above 600 gets 5.
                actionMenuPresenter.q = presenterConfig.smallestScreenWidthDp <= 600 && screenWidthDp <= 600
                        && (screenWidthDp <= 960 || screenHeightDp <= 720)
                        && (screenWidthDp <= 720 || screenHeightDp <= 960)
                        ? screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480)
                        && (screenWidthDp <= 480 || screenHeightDp <= 640) ? screenWidthDp >= 360 ? 3 : 2 : 4 : 5;
            }
            PresenterMenu menu = actionMenuPresenter.c;
            if (menu != null) {
                menu.refresh(true);
            }
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            hoverIgnored = false;
        }
        if (!hoverIgnored) {
            boolean handled = super.onHoverEvent(ev);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                hoverIgnored = true;
            }
        }
        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            hoverIgnored = false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchIgnored = false;
        }
        if (!touchIgnored) {
            boolean handled = super.onTouchEvent(ev);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                touchIgnored = true;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchIgnored = false;
        }
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != getVisibility()) {
            if (currentAnimation != null) {
                currentAnimation.cancel();
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * Tracks whether the current fade was cancelled so that a cancelled fade never applies its
     * target visibility at the end.
     */
    public class VisibilityListener implements ViewAnimatorListener {

        public int visibility;
        public boolean cancelled = false;

        @Override
        public void onAnimationCancel(View view) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            if (cancelled) {
                return;
            }
            currentAnimation = null;
            // Goes straight to the View implementation because this class's override would cancel
            // the animation that is just finishing.
            ActionBarView.super.setVisibility(visibility);

        }

        @Override
        public void onAnimationStart(View view) {
            // The bar must be visible while any fade runs, including a fade-out toward GONE or
            // INVISIBLE. The cancel flag is reset because the listener instance is reused across
            // animations.
            ActionBarView.super.setVisibility(VISIBLE);
            cancelled = false;
        }
    }
}

package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.opera.mini.nativc.R;

/**
 * A list of favorites with rows of one height. A row can open or close the space under it (a
 * folder showing its children) and fade in or out; while that runs the list is animating.
 */
public class FavoriteListViewBase extends ListView {
    public int itemHeight;
    public boolean animating;
    public int highlightDuration;

    public FavoriteListViewBase(Context context) {
        super(context);
        init();
    }

    public FavoriteListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavoriteListViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        highlightDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isDraggable(View view, int position) {
        return !animating;
    }

    /** The row of a list position, or null while it is not shown. */
    public final View findRow(int position) {
        int index = position - getFirstVisiblePosition();
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /**
     * Opens (or closes) space of the given height under the row at position, then runs the action
     * once the list is no longer animating.
     */
    public void animateItem(int position, float fromHeight, float toHeight, Runnable action) {
        final View row = findRow(position);
        final int rowHeight = row != null ? row.getHeight() : itemHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(fromHeight, toHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (row != null) {
                    row.getLayoutParams().height = rowHeight + (int) (float) (Float) animation.getAnimatedValue();
                    row.requestLayout();
                }
            }
        });
        start(animator, new Runnable() {
            @Override
            public void run() {
                if (row != null) {
                    row.getLayoutParams().height = rowHeight;
                    row.requestLayout();
                }
            }
        }, action);
    }

    /** Fades the row at position from one alpha (0 to 255) to another, then runs the action. */
    public void animateItem(int position, int fromAlpha, int toAlpha, Runnable action) {
        animateAlpha(findRow(position), fromAlpha, toAlpha, highlightDuration, action);
    }

    public void animateHighlight(FavoriteItem item, int fromAlpha, int toAlpha, int duration) {
        animateAlpha(findRow(item.position), fromAlpha, toAlpha, duration, null);
    }

    public final void animateAlpha(final View row, int fromAlpha, int toAlpha, int duration, Runnable action) {
        ValueAnimator animator = ValueAnimator.ofInt(fromAlpha, toAlpha).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (row != null) {
                    row.setAlpha((Integer) animation.getAnimatedValue() / 255f);
                }
            }
        });
        start(animator, new Runnable() {
            @Override
            public void run() {
                if (row != null) {
                    row.setAlpha(1f);
                }
            }
        }, action);
    }

    public final void start(ValueAnimator animator, final Runnable reset, final Runnable action) {
        animating = true;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reset.run();
                animating = false;
                if (action != null) {
                    action.run();
                }
            }
        });
        animator.start();
    }

    public void setViewPosition(View view, int position) {
        view.setTag(R.id.favorite_list_position_tag, position);
    }

    public void setViewHighlighted(View view, boolean highlighted) {
        view.setActivated(highlighted);
    }
}

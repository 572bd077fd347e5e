package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opera.android.bookmarks.BookmarksListView;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A class for performing animated move of bookmark items.
 *
 * BookmarkMover moves BookmarkItem(s) on a BookmarksListView with some visual effect by updating
 * positions/sizes of the item views.
 */
public abstract class BookmarkMover {

    /** Animation finish callback. */
    public interface OnAnimationsFinished {
        /**
         * Called when all animations end or there are no animations to be shown.
         *
         * @param items A list of items that finished animation.
         */
        void onFinished(List<BookmarkEntry> items);
    }

    public final List<BookmarkEntry> items;
    public final BookmarksListView listView;

    private BookmarkMover(List<BookmarkEntry> items, BookmarksListView listView) {
        this.items = items;
        this.listView = listView;
    }

    /**
     * Returns a BookmarkMover that performs fade out animation for a single bookmark item.
     *
     * @param item The item to be animated.
     * @param listView The ListView that contains the items.
     */
    public static BookmarkMover ofItem(BookmarkEntry item, BookmarksListView listView) {
        return new FadeAnimation(Arrays.asList(item), listView);
    }

    /**
     * Returns a BookmarkMover that performs fade out animation for a list of bookmark items.
     *
     * @param items The items to be animated.
     * @param listView The ListView that contains the items.
     */
    public static BookmarkMover ofItems(List<BookmarkEntry> items, BookmarksListView listView) {
        return new FadeAnimation(items, listView);
    }

    /**
     * Starts the animations.
     *
     * @return true if there were animations to be played, false otherwise.
     */
    public boolean startAnimations() {
        return startAnimations(null);
    }

    /**
     * Starts the animations.
     *
     * @param callback A callback to be called when all animations end or if there are no
     *                 animations to be shown.
     * @return true if there were animations to be played, false otherwise.
     */
    public boolean startAnimations(final OnAnimationsFinished callback) {
        // The counter is shared by every item's animation. The callback fires when it drops to
        // zero or below.
        final AtomicInteger runningAnimations = new AtomicInteger();
        final Runnable onAnimationEnd = new Runnable() {
            @Override
            public void run() {
                if (runningAnimations.decrementAndGet() <= 0 && callback != null) {
                    callback.onFinished(items);
                }
            }
        };
        // Items with no view on screen are skipped and add nothing to the count.
        for (BookmarkEntry item: items) {
            FrameLayout itemView = listView.findItemView(item);
            if (itemView != null) {
                runningAnimations.incrementAndGet();
                animateView(itemView, onAnimationEnd);
            }
        }
        // With nothing to animate, the end handler runs once directly, so the callback still fires
        // (with all items) before false is returned.
        if (runningAnimations.get() == 0) {
            onAnimationEnd.run();
            return false;
        }
        return true;
    }

    /** Starts animation for a single item view. */
    public abstract void animateView(FrameLayout itemView, final Runnable onEnd);

    /** A BookmarkMover that animates the item view's height from 1 pixel up to a one-line list item. */
    public static final class CollapseAnimation extends BookmarkMover {
        public CollapseAnimation(List<BookmarkEntry> items, BookmarksListView listView) {
            super(items, listView);
        }

        @Override
        public void animateView(FrameLayout itemView, final Runnable onEnd) {
            Resources res = itemView.getResources();
            // The animation starts at 1 pixel and grows to the resource's one-line height. The
            // duration is 200 ms.
            final int collapsedHeight = res.getDimensionPixelSize(R.dimen.listview_item_height_one_line);
            final ViewGroup.LayoutParams params = itemView.getLayoutParams();

            ValueAnimator heightAnimator = ValueAnimator.ofInt(1, collapsedHeight).setDuration(200);
            heightAnimator.addUpdateListener(new LayoutHeightUpdater(params, itemView));
            heightAnimator.start();
            heightAnimator.setStartDelay(res.getInteger(R.integer.keyboard_animation_time));
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onEnd.run();
                }
            });
        }
    }

    /** A BookmarkMover that creates a simple fading out animation. */
    public static final class FadeAnimation extends BookmarkMover {
        private FadeAnimation(List<BookmarkEntry> items, BookmarksListView listView) {
            super(items, listView);
        }

        @Override
        public void animateView(FrameLayout itemView, final Runnable onEnd) {
            // Fades each view out over 200 ms and calls onEnd when the listener's end callback
            // fires.
            BrowserUtils.animateFadeOut(itemView, 200, new IndexedAnimatorListener(itemView) {
                @Override
                public void onAnimationEnd(Animator animation, int targetTag) {
                    super.onAnimationEnd(animation, targetTag);
                    onEnd.run();
                }
            });
        }
    }

    /** A BookmarkMover that creates an animation from a point to the item's current position. */
    public static final class FromPointAnimation extends BookmarkMover {
        public final int startX;
        public final int startY;

        private FromPointAnimation(List<BookmarkEntry> items, BookmarksListView listView, int x, int y) {
            super(items, listView);
            this.startX = x;
            this.startY = y;
        }

        @Override
        public void animateView(FrameLayout itemView, final Runnable onEnd) {
            // The view is made visible before it moves, so the whole flight can be seen.
            itemView.setVisibility(View.VISIBLE);
            // Use the center of the view as the start position.
            int animationStartX = startX - itemView.getWidth() / 2;
            // Example: startX 300 and width 100 give 250. The view's center then starts at the
            // given point, not its left edge.
            int animationStartY = startY - itemView.getHeight() / 2;
            final AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            };

            // The layout position is where the view ends up. Translation is an offset from it, so
            // the animation runs to (0, 0).
            int endX = itemView.getLeft();
            int endY = itemView.getTop();

            itemView.setVisibility(View.VISIBLE);
            // Example: animationStartX 250 and left 40 give a translation of 210, which animates
            // back to 0.
            itemView.setTranslationX((float) (animationStartX - endX));
            itemView.setTranslationY((float) (animationStartY - endY));
            itemView.animate()
                    .setInterpolator(Interpolators.accelerateDecelerate)
                    .translationX(0)
                    .translationY(0)
                    .setDuration(listView.getResources().getInteger(R.integer.grid_item_anim_duration))
                    .setListener(listener);
        }
    }

    /** A BookmarkMover that creates an animation of moving the views to a specified point. */
    public static final class ToPointAnimation extends BookmarkMover {
        public final int endX;
        public final int endY;

        private ToPointAnimation(List<BookmarkEntry> items, BookmarksListView listView, int x, int y) {
            super(items, listView);
            this.endX = x;
            this.endY = y;
        }

        @Override
        public void animateView(FrameLayout itemView, final Runnable onEnd) {
            itemView.setVisibility(View.VISIBLE);
            // endX and endY are applied as translations, so they are offsets from the view's
            // layout position, not absolute coordinates.
            itemView
                    .animate()
                    .setInterpolator(Interpolators.accelerateDecelerate)
                    .translationX(endX)
                    .translationY(endY)
                    .setDuration(listView.getResources().getInteger(R.integer.grid_item_anim_duration))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Restore the (0, 0) translation values.
                            itemView.setTranslationX(0.0f);
                            itemView.setTranslationY(0.0f);
                            onEnd.run();
                        }
                    });
        }
    }
}

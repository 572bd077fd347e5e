/*
 * A popup that shows a row of reaction items under its anchor. show slides and fades the items in.
 * A click selects the item, animates the selection and then passes the item's Reaction to the
 * listener. The selection state is shared by select, scrollToSelected and onLayout: select marks a
 * pending scroll, and the scroll runs once the popup has a height.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import com.opera.android.custom_views.CircleImageView;
import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPopup extends PopupBase implements View.OnClickListener {

    public FeedbackListener feedbackListener;

    public LinearLayout itemContainer;

    /**
     * Index of the selected child in itemContainer; -1 means nothing is selected.
     */
    public int selectedIndex = -1;

    /**
     * Set by select and cleared by scrollToSelected, so each selection scrolls into view at most
     * once.
     */
    public boolean scrollPending;

    public FeedbackPopup(Context context) {
        super(context);
        setContentLayout(R.layout.positive_feedback_popup);
        // Always placed below the anchor.
        forcedDirection = PopupBase.Direction.BELOW;
    }

    @Override
    public void onPrepareLayout() {
        // itemContainer is only set here, so show, select and onClick depend on the layout being
        // prepared first.
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
    }

    /**
     * Items stay unclickable while the animation runs, which stops a second reaction from starting
     * mid-animation. The selected item goes to full alpha and plays the inflated animator; every
     * other item fades from 1 to 0.5.
     */
    public void animateItems(Animator.AnimatorListener listener) {
        List<Animator> animationTargets = new ArrayList<>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View item = itemContainer.getChildAt(i);

            item.setClickable(false);

            if (i == selectedIndex) {
                item.setAlpha(1f);
                Animator animator = AnimatorInflater.loadAnimator(
                        item.getContext(),
                        R.animator.positive_feedback_selected);
                animator.setTarget(item);
                animationTargets.add(animator);
            } else {
                animationTargets
                        .add(ObjectAnimator.ofFloat(
                                item,
                                "alpha",
                                1f,
                                0.5f));
            }
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animationTargets);
        // Clickability is restored when the whole set ends. The caller's listener is attached
        // after this one.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                for (int i = 0; i < itemContainer.getChildCount(); i++) {
                    itemContainer.getChildAt(i).setClickable(true);
                }
            }
        });
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    @Override
    public void show(ViewGroup presenter,
            ViewRequest.Callback callback) {
        // super.show runs first so that itemContainer is laid out and ready before its children
        // are animated.
        super.show(presenter, callback);

        Resources resources = itemContainer.getResources();
        int translationY =
                resources.getDimensionPixelSize(R.dimen.positive_feedback_translation_y);
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View item = itemContainer.getChildAt(i);

            item.setTranslationY(translationY);
            item.setAlpha(0.5f);

            ViewPropertyAnimator animator = item.animate();
            // Each item starts shifted down and at half alpha, then rises into place at full
            // alpha. Starts are staggered by 10 ms per index, so the fourth item (index 3) begins
            // after 30 ms.
            animator.translationY(0f)
                    .alpha(1f)
                    .setStartDelay(i * 10)
                    .setDuration(
                            item.getResources()
                                    .getInteger(R.integer.positive_feedback_item_animation_duration)
                    );
            animator.start();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass retries a pending scroll, with animation, for a select made before the
        // popup had a height.
        scrollToSelected(true);
    }

    public final void scrollToSelected(boolean animated) {
        // Returns without touching the flag until the view has a height, so the request survives
        // until a later layout.
        if (!scrollPending || getHeight() <= 0) {
            return;
        }
        // The flag is cleared before the index check, so a selection of -1 drops the pending
        // scroll without scrolling.
        scrollPending = false;
        if (selectedIndex < 0 || selectedIndex > itemContainer.getChildCount()) {
            return;
        }
        View child = itemContainer.getChildAt(selectedIndex);
        child.requestRectangleOnScreen(new Rect(0, 0, child.getWidth(), child.getHeight()),
                animated);
    }

    /**
     * Clears the old child's selected state before marking the new one; index -1 only clears. It
     * then tries an immediate scroll without animation.
     */
    public final void select(int index) {
        if (selectedIndex != -1) {
            itemContainer.getChildAt(selectedIndex).setSelected(false);
        }
        selectedIndex = index;
        if (selectedIndex != -1) {
            itemContainer.getChildAt(selectedIndex).setSelected(true);
        }
        scrollPending = true;
        scrollToSelected(false);
    }

    @Override
    public void dismiss() {
        // We are always animated
        animated = true;
        super.dismiss();
    }

    /**
     * Does nothing until feedbackListener is set; it must be a FeedbackPopupListener and each
     * item's tag a Reaction. The reaction is applied once the items' animation ends.
     */
    @Override
    public void onClick(View v) {
        if (feedbackListener != null) {
            // indexOfChild gives -1 for a view that is not an item, which clears the selection.
            select(itemContainer.indexOfChild(v));
            final FeedbackPopupListener handler = (FeedbackPopupListener) feedbackListener;
            final NewsFeedItem.Reaction reaction = (NewsFeedItem.Reaction) v.getTag();
            animateItems(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    handler.onReaction(reaction);
                }
            });
        }
    }

    public interface FeedbackListener {
        void onReaction(NewsFeedItem.Reaction reaction);
    }

}

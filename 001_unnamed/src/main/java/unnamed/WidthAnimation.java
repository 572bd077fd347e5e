/*
 * Animates a view's width between two values by rewriting its layout params on each frame. On the
 * first frame it zeroes any LinearLayout weight so that the width takes effect. restore puts back
 * the original width and weight when the animation ends without fillAfter or is cancelled.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class WidthAnimation extends Animation {

    public final View target;
    public final ViewGroup.LayoutParams layoutParams;
    public final int startWidth;
    public final int widthDelta;
    public final int originalWidth;
    public final float originalWeight;
    public boolean collapsed;

    public WidthAnimation(View view, int startWidth, int endWidth) {
        target = view;
        layoutParams = view.getLayoutParams();
        this.startWidth = startWidth;
        widthDelta = endWidth - startWidth;
        originalWidth = layoutParams.width;
        // Only LinearLayout params carry a weight; other params record 0, and restore then leaves
        // the weight alone.
        originalWeight =
                layoutParams instanceof LinearLayout.LayoutParams
                        ? ((LinearLayout.LayoutParams) layoutParams).weight : 0;

        // fillBefore defaults to true for an Animation, so unless it is changed the start width is
        // applied at once.
        if (getFillBefore()) {
            setWidth(this.startWidth);
        }
    }

    public final void restore() {
        // The collapsed flag makes restore act once per collapse, so calling cancel after the end
        // does nothing more.
        if (!collapsed) {
            return;
        }
        collapsed = false;

        if (originalWeight != 0) {
            ((LinearLayout.LayoutParams) layoutParams).weight = originalWeight;
        }
        setWidth(originalWidth);
    }

    public final void setWidth(int width) {
        layoutParams.width = width;
        target.requestLayout();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        if (interpolatedTime == 0f) {
            if (!collapsed) {
                collapsed = true;

                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).weight = 0f;
                }
                setWidth(startWidth);
            }
        } else if (interpolatedTime == 1f && !getFillAfter()) {
            restore();
        } else {
            // With start 100 and end 300, time 0.25 gives 100 + (int)(200 × 0.25) = 150. With
            // fillAfter set, time 1 lands here and holds 300.
            int step = startWidth + (int) (widthDelta * interpolatedTime);
            // Skipping an unchanged width avoids a layout pass on frames where the width does not
            // move.
            if (layoutParams.width != step) {
                setWidth(step);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        restore();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

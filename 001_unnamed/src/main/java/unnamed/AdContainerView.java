/*
 * View group that centers its first child and sizes itself to that child. When that child is
 * missing or GONE, it takes its size from the ad dimensions reported by its AdViewController.
 * refreshAd forwards to that controller.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class AdContainerView extends ViewGroup {

    public final AdViewController adController = new AdViewController(this, null, false, AdConfigs.DEFAULT, 0);

    public AdContainerView(Context context) {
        super(context);
    }

    public final void refreshAd() {
        this.adController.refresh();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only child 0 is positioned. Any further children get no layout call here.
        View child = this.getChildAt(0);
        if ((child != null) && (child.getVisibility() != View.GONE)) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // The child is centered in the available space. For example, a parent 320 wide and a
            // child 300 wide give childLeft (320 - 300) / 2 = 10.
            int childLeft = (right - left - width) / 2;
            int childTop = (bottom - top - height) / 2;
            child.layout(childLeft, childTop, width + childLeft, height + childTop);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int measuredHeight = 0;
        View child = this.getChildAt(0);
        if ((child != null) && (child.getVisibility() != View.GONE)) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            measuredWidth = child.getMeasuredWidth();
            measuredHeight = child.getMeasuredHeight();
        } else {
            measuredWidth = 0;
            // With no visible child, the controller's ad dimensions set the size. A
            // NullPointerException from the controller is logged and leaves the measured size at 0
            // x 0.
            AdSize adDimensions = null;
            try {
                adDimensions = adController.getAdDimensions();
            } catch (NullPointerException e) {
                ProviderUtils.logError("Unable to retrieve ad size.", e);
            }
            if (adDimensions != null) {
                Context context = getContext();
                measuredWidth = adDimensions.getWidthInPixels(context);
                measuredHeight = adDimensions.getHeightInPixels(context);
            }
        }


        // Suggested minimum sizes are applied first, and then resolveSize fits the result to the
        // parent's measure specs.
        setMeasuredDimension(resolveSize(Math.max(measuredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(measuredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }
}

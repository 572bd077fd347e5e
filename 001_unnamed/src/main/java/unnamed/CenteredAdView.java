/*
 * Container that sizes itself to its first child and centers that child inside its bounds. With no
 * visible child it measures using the ad dimensions from its AdViewController, converted to pixels
 * for the current context.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.internal.Preconditions;

public final class CenteredAdView extends ViewGroup {

    /**
     * Created with this view as its container; getAdDimensions on it supplies the fallback size in
     * measureContent.
     */
    public final AdViewController adView = new AdViewController(this, null, false, AdConfigs.DEFAULT, 0);

    public CenteredAdView(Context context) {
        super(context);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    private void measureContent(int width, int height) {
        int contentWidth;
        int contentHeight;
        View child = getChildAt(0);
        // Only the first child is measured or laid out; any later children get neither here.
        if (child != null && child.getVisibility() != View.GONE) {
            measureChild(child, width, height);
            contentWidth = child.getMeasuredWidth();
            contentHeight = child.getMeasuredHeight();
        } else {
            contentWidth = 0;
            contentHeight = 0;
            AdSize adSize = null;
            // A NullPointerException while reading the size is logged and the size left unknown,
            // which keeps the content at 0×0.
            try {
                adSize = adView.getAdDimensions();
            } catch (NullPointerException npe) {
                ProviderUtils.logError("Unable to retrieve ad size.", npe);
            }
            if (adSize != null) {
                Context context = getContext();
                contentWidth = adSize.getWidthInPixels(context);
                contentHeight = adSize.getHeightInPixels(context);
            }
        }
        // Content size is first raised to the suggested minimum, then resolveSize fits it to the
        // parent spec: content 320 under AT_MOST 300 yields 300, under EXACTLY 400 yields 400.
        int parentWidth = resolveSize(Math.max(contentWidth, getSuggestedMinimumWidth()), width);
        int parentHeight = resolveSize(Math.max(contentHeight, getSuggestedMinimumHeight()), height);
        setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final View child = getChildAt(0);
        if (child != null && child.getVisibility() != View.GONE) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // With width 400 and child 320 the child starts at 40. Integer division drops an odd
            // leftover pixel, and a child wider than the view gets a negative offset.
            int childLeft = (r - l - childWidth) / 2;
            int childTop = (b - t - childHeight) / 2;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureContent(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * A ViewGroup that sizes itself to its first child and centers that child in its bounds. When
 * there is no visible first child, it measures from the ad size given by adSizeSource instead,
 * converted to pixels for the current context. Either way the size is raised to the suggested
 * minimum and resolved against the parent's measure specs.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

@KeepAnnotation
public final class CenteredAdLayout extends ViewGroup {
    /**
     * Read only in onMeasure when no visible child exists; if it is null, the call throws a
     * NullPointerException, which is caught and logged, and the size falls back to the minimum.
     */
    public AdViewController adSizeSource;

    protected CenteredAdLayout() {
        super(null);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {

        View child = getChildAt(0);

        if (child != null && child.getVisibility() != View.GONE) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Centers within the layout's own size: for a width of 320 and a 300-wide child,
            // childLeft is (320 - 300) / 2 = 10.
            int childLeft = (r - l - width) / 2;
            int childTop = (b - t - height) / 2;
            child.layout(childLeft, childTop, width + childLeft, height + childTop);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        View child = getChildAt(0);

        if (child != null && child.getVisibility() != View.GONE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            // Without a visible child the size comes from the ad size
            AdSize adSize = null;
            try {
                adSize = adSizeSource.getAdDimensions();
            } catch (NullPointerException e) {
                ProviderUtils.logError("Unable to retrieve ad size.", e);
            }

            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            }
        }

        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }
}

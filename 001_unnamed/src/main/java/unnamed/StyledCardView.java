/*
 * A card view that hands measuring, drawing and the placement of two spacers to a NewsCardView
 * layout object. setLayout swaps the layout: it moves the invalidate callback and attach state
 * from the old layout to the new one, and re-measures if the view is already laid out. onMeasure
 * makes the view exactly as tall as the layout plus vertical padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

import androidx.core.view.ViewCompat;

import com.opera.android.custom_views.CardView;

public class StyledCardView extends CardView implements InvalidateCallback {

    public NewsCardView layout = NewsCardView.EMPTY;
    /**
     * When true, setLayout detaches the old layout and attaches the new one.
     */
    public boolean attached;

    public StyledCardView(Context context) {
        super(context);
        // Lets onDraw, which paints the layout, be called.
        setWillNotDraw(false);
    }

    public void setLayout(NewsCardView layout) {
        // Setting an equal layout does nothing, so it is neither detached nor re-measured.
        if (this.layout.equals(layout))
            return;

        this.layout.setInvalidateCallback(null);
        if (attached)
            this.layout.onDetach();

        this.layout = layout;
        final NewsCardView newLayout = this.layout;
        // The EMPTY layout gets no callback, while the previous layout's callback is always
        // cleared.
        if (!newLayout.isEmpty())
            newLayout.invalidateCallback = this;

        if (attached)
            this.layout.onAttach();

        if (ViewCompat.isLaidOut(this)) {
            // The layout is measured against the content width, the view width minus horizontal
            // padding, with -1 passed for the height.
            this.layout.measure(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), -1);
            invalidate();
        }
    }

    public void resetLayout() {
        setLayout(NewsCardView.EMPTY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layout.draw(getPaddingLeft(), getPaddingTop(), canvas, getDrawableState());
    }

    @Override
    public void onLayout(boolean changed, int x1, int y1, int x2, int y2) {
        super.onLayout(changed, x1, y1, x2, y2);

        final NewsCardView layout = this.layout;
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();

        final int size = layout.measuredHeight;
        // Example: layout width 300, height 40, edgePadding 8 and paddingLeft 16 give primaryRight
        // 268, so a 20-wide trailing spacer starts at x 248. With paddingTop 10, bottom is 50, and
        // a badge of 24 with a spacer of 16 puts the spacer's y at 50 - 20 = 30.
        final int primaryRight = layout.measuredWidth - size - layout.edgePadding + paddingLeft;
        final ViewSizer primarySizer = layout.trailingSpacer;
        final int bottom = paddingTop + size;
        primarySizer.layout(primaryRight - primarySizer.measuredWidth,
                bottom - (layout.badge.measuredHeight + primarySizer.measuredHeight) / 2);
        // The leading spacer starts edgePadding left of the content, for example 16 - 8 = 8, and
        // is centred vertically the same way as the trailing one.
        final int secondaryLeft = paddingLeft - layout.edgePadding;
        final int badgeHeight = layout.badge.measuredHeight;
        final ViewSizer secondarySizer = layout.leadingSpacer;
        secondarySizer.layout(secondaryLeft,
                bottom - (badgeHeight + secondarySizer.measuredHeight) / 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        layout.measure(width - getPaddingLeft() - getPaddingRight(), -1);

        final int height = layout.measuredHeight + getPaddingTop() + getPaddingBottom();
        // The height is forced EXACTLY, so a layout height of 120 with padding of 8 and 8 gives
        // 136 whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void requestLayout() {
        // Every layout request also marks the layout object for re-layout.
        super.requestLayout();
        // requestLayout may run from the super constructor before the field is set
        if (layout != null)
            layout.markForLayout();
    }
}

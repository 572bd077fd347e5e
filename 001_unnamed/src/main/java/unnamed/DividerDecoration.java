/*
 * Draws horizontal dividers between the children of a ViewGroup, but only where one child is
 * tagged to want a divider after it and the next child is tagged to want one before it. The
 * fromAttributes factory reads the color and height from styled attributes and returns null when
 * neither is set. The host view passes its canvas to drawDividers. If the parent is a ListView,
 * its built-in divider is turned off.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.opera.mini.nativc.R;

public class DividerDecoration {
    public final ViewGroup parent;
    public final Paint dividerPaint;
    public final int dividerHeight;

    public DividerDecoration(ViewGroup parent, int dividerColor, int dividerHeight) {
        this.parent = parent;
        // A ListView draws its own dividers; clearing them leaves only the dividers drawn here.
        if (parent instanceof ListView) {
            ((ListView) this.parent).setDivider(null);
        }
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    /**
     * Returns null when the attribute set gives neither a divider color nor a divider height, so
     * callers must treat null as meaning no decoration.
     */
    public static DividerDecoration fromAttributes(ViewGroup parent, Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewGroupDividers);
        try {
            // Index 0 is the divider color, index 1 the divider height
            if (array.hasValue(R.styleable.ViewGroupDividers_viewGroupDividers_dividerColor) ||
                    array.hasValue(R.styleable.ViewGroupDividers_viewGroupDividers_dividerHeight)) {
                // If only one attribute is set, the other falls back: the color to black, the
                // height to 2 pixels.
                int dividerColor = array.getColor(
                        R.styleable.ViewGroupDividers_viewGroupDividers_dividerColor, Color.BLACK);
                int dividerHeight = array.getDimensionPixelSize(
                        R.styleable.ViewGroupDividers_viewGroupDividers_dividerHeight, 2);
                return new DividerDecoration(parent, dividerColor, dividerHeight);
            }
        } finally {
            // Runs in finally, so the TypedArray is released on the early return and on the null
            // path alike.
            array.recycle();
        }
        return null;
    }

    public void drawDividers(Canvas canvas) {
        final int childCount = parent.getChildCount();
        final int paddingLeft = parent.getPaddingLeft();
        final int paddingRight = parent.getPaddingRight();
        // Deal with divider height rounding errors
        final int dividerHeight1UnderChild = dividerHeight / 2;
        // The divider straddles the child's bottom edge, with height/2 above it and the rest
        // below, so an odd height loses no pixel. For example, height 5 gives a rect from bottom -
        // 2 to bottom + 3.
        final int dividerHeight1OverChild = (dividerHeight % 2 == 0) ? dividerHeight1UnderChild : dividerHeight1UnderChild + 1;

        // The last child has no next child, so no divider is ever drawn after it.
        for (int i = 0; i < childCount; ++i) {
            final View currentChild = parent.getChildAt(i);
            final View nextChild = (i + 1 < childCount) ? parent.getChildAt(i + 1) : null;

            // When two children have 'divider after' or 'divider before' flags
            // respectively, draw a divider in between.
            boolean shouldDrawFromTags = getBooleanTag(currentChild, R.id.viewgroup_divider_after) &&
                    (null != nextChild && getBooleanTag(nextChild, R.id.viewgroup_divider_before));

            if (shouldDrawFromTags) {
                int yPosition = currentChild.getBottom();
                // The divider spans from the left padding to the canvas width minus the right
                // padding.
                canvas.drawRect(paddingLeft, yPosition - dividerHeight1UnderChild,
                        canvas.getWidth() - paddingRight, yPosition + dividerHeight1OverChild, dividerPaint);
            }
        }
    }

    /**
     * Reads a Boolean view tag, and a missing tag counts as false. A non-null tag that is not a
     * Boolean throws ClassCastException on the cast.
     */
    public final boolean getBooleanTag(View view, int key) {
        final Object tag = view.getTag(key);
        return null != tag && (boolean) tag;
    }
}

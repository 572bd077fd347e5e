/*
 * A PagerTabStrip that zeroes the base class's private tab padding. When a positive spacing
 * narrower than the given width is set, it widens the horizontal padding so the tab content fills
 * a strip of that width. The padding it adds is kept in extraLeftPadding and extraRightPadding,
 * and each measure subtracts it first, so padding never piles up across passes.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.opera.android.R;

import java.lang.reflect.Field;

import androidx.viewpager.widget.PagerTabStrip;

public class SpacingPagerTabStrip extends PagerTabStrip {

    /**
     * -1 means no spacing; only the attribute constructor can change it.
     */
    public int spacing = -1;
    public int extraLeftPadding;
    public int extraRightPadding;

    public SpacingPagerTabStrip(Context context) {
        super(context);
        // Reset the base class's private tab padding field to zero via reflection.
        try {
            // If the field is missing or inaccessible, the error is swallowed and the base padding
            // stays.
            Field padding = PagerTabStrip.class.getDeclaredField("mTabPadding");
            padding.setAccessible(true);
            padding.setInt(this, 0);
        } catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException ignored) {
        }
    }

    public SpacingPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reset the base class's private tab padding field to zero via reflection.
        try {
            Field padding = PagerTabStrip.class.getDeclaredField("mTabPadding");
            padding.setAccessible(true);
            padding.setInt(this, 0);
        } catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException ignored) {
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SpacingPagerTabStrip);
        spacing = a.getDimensionPixelSize(R.styleable.SpacingPagerTabStrip_spacingPagerTabStrip_spacing, spacing);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int baseLeftPadding = getPaddingLeft() - extraLeftPadding;
        int baseRightPadding = getPaddingRight() - extraRightPadding;
        int leftPadding = baseLeftPadding;
        int rightPadding = baseRightPadding;
        // For example, with width 1000, spacing 600 and base padding 10 left and 30 right,
        // actualSpace is 400. Left becomes 200 - 20 = 180 and right becomes 220, so the content
        // spans 600; the extras become 170 and 190.
        if (spacing > 0 && spacing < containerWidth) {
            int actualSpace = containerWidth - spacing;
            leftPadding = (actualSpace / 2) - (rightPadding - leftPadding);
            rightPadding = actualSpace - leftPadding;
        }
        // When spacing does not apply, both extras reset to zero and the base padding is restored.
        extraLeftPadding = leftPadding - baseLeftPadding;
        extraRightPadding = rightPadding - baseRightPadding;
        setPadding(leftPadding, getPaddingTop(), rightPadding,
                getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

/*
 * Measures and lays out exactly two children side by side: a wide first row and a square second
 * row whose side equals the first row's measured height. The reversed attribute swaps which child
 * gets the wide measure, and in layout it changes only which child's top margin sets the shared
 * top edge. The measured width is the sum of both widths and all horizontal margins; the height
 * comes from the wide child alone.
 */
package com.opera.android.recommendations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.android.R;

public class NewsFeedCategoryItemHeaderContainer extends FrameLayout {

    /**
     * Read once from the styled attributes in the constructor; false when no attributes are given.
     */
    public boolean reversed;

    public NewsFeedCategoryItemHeaderContainer(Context context) {
        this(context, null);
    }

    public NewsFeedCategoryItemHeaderContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsFeedCategoryItemHeaderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewsFeedCategoryItemHeaderContainer);
            reversed = a.getBoolean(R.styleable.NewsFeedCategoryItemHeaderContainer_reversed, false);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int width, int height) {
        // With reversed set, child 1 is measured as the wide row and child 0 as the square; both
        // children must exist and carry MarginLayoutParams.
        View topRowView = getChildAt(reversed ? 1 : 0);
        View bottomRowView = getChildAt(reversed ? 0 : 1);

        MarginLayoutParams topRowViewLayoutDescription = (MarginLayoutParams) topRowView.getLayoutParams();
        MarginLayoutParams bottomRowViewLayoutDescription = (MarginLayoutParams) bottomRowView.getLayoutParams();

        int measuredWidth = MeasureSpec.getSize(width);

        // Measure the first view with the given specs to learn its height.
        topRowView.measure(width, height);
        int ideaActionPanelHeight = topRowView.getMeasuredHeight();
        // The wide row gets what is left after the square, whose side equals the first measured
        // height, and all four horizontal margins; for example a 1000 px width, a 48 px height and
        // 8 px margins leave 1000 - 48 - 32 = 920.
        int availableWidthForTitle = measuredWidth
                - ideaActionPanelHeight
                - topRowViewLayoutDescription.leftMargin - topRowViewLayoutDescription.rightMargin
                - bottomRowViewLayoutDescription.leftMargin - bottomRowViewLayoutDescription.rightMargin;
        int availableWidthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidthForTitle, MeasureSpec.EXACTLY);
        int availableFullHeightMeasureSpec = MeasureSpec.makeMeasureSpec(topRowView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        // Measured again with an exact width and its first height fixed, so the square's size
        // stays consistent with it.
        topRowView.measure(availableWidthMeasureSpec, availableFullHeightMeasureSpec);

        int panelSizeSpecs = MeasureSpec.makeMeasureSpec(ideaActionPanelHeight, MeasureSpec.EXACTLY);
        // The same exact spec for both axes makes this child a square with a side of the wide
        // row's height.
        bottomRowView.measure(panelSizeSpecs, panelSizeSpecs);

        // With the example numbers this adds up to 8 + 920 + 8 + 8 + 48 + 8 = 1000, the full
        // offered width.
        int newWidth = topRowViewLayoutDescription.leftMargin + topRowView.getMeasuredWidth()
                + topRowViewLayoutDescription.rightMargin + bottomRowViewLayoutDescription.leftMargin +
                bottomRowView.getMeasuredWidth() + bottomRowViewLayoutDescription.rightMargin;
        // Only the wide row's height and vertical margins count; the square's vertical margins are
        // not added.
        int newHeight = topRowViewLayoutDescription.topMargin
                + topRowView.getMeasuredHeight() + topRowViewLayoutDescription.bottomMargin;
        setMeasuredDimension(newWidth, newHeight);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View title = getChildAt(0);
        View bar = getChildAt(1);

        MarginLayoutParams titleLayoutParams = (MarginLayoutParams) title.getLayoutParams();
        MarginLayoutParams barLayoutParams = (MarginLayoutParams) bar.getLayoutParams();

        // Both children share this top; with reversed set it comes from child 1's top margin.
        int titleTop = reversed ? barLayoutParams.topMargin : titleLayoutParams.topMargin;
        int titleLeft = titleLayoutParams.leftMargin;
        title.layout(titleLeft, titleTop, titleLeft + title.getMeasuredWidth(), titleTop + title.getMeasuredHeight());

        // Child 1 starts right after child 0's right edge plus the margins between them, so the
        // pair always runs left to right in child order.
        int barLeft = title.getRight() + titleLayoutParams.rightMargin + barLayoutParams.leftMargin;
        int barTop = titleTop;
        bar.layout(barLeft, barTop, barLeft + bar.getMeasuredWidth(), barTop + bar.getMeasuredHeight());
    }
}

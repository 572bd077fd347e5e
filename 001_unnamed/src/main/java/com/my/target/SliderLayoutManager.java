/*
 * Lays slider cards out horizontally and measures each child itself, so a card's width follows the
 * image size given to setImageSize and the current shape of the view. Each card gets left and
 * right margins derived from that width. The first and last cards get a larger outer margin so
 * they can sit centered. While the view has no size, or before setImageSize has been given
 * non-zero values, children are not measured here.
 */
package com.my.target;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SliderLayoutManager extends LinearLayoutManager {

    /**
     * Pixel size of the image that cards are fitted to; both stay zero until setImageSize is
     * called.
     */
    private int imageWidth, imageHeight;
    private final int sidePadding;

    public SliderLayoutManager(@NonNull Context context) {
        super(context, HORIZONTAL, false);
        final DensityConverter converter = DensityConverter.from(context);
        sidePadding = converter.dipToPx(16);
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public void measureChildWithMargins(@NonNull View child, @Px int widthUsed, @Px int heightUsed) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int width = this.getWidth();
        final int height = this.getHeight();
        if (height == 0 || width == 0 ||
                imageHeight == 0 || imageWidth == 0) {
            // preventing division by zero
            return;
        }

        // Share of the width kept as margin: 12.5% when the view is narrower than tall, 5%
        // otherwise.
        final float marginPart = width < height ? 0.125f : 0.05f;

        final int paddingRight = this.getPaddingRight();
        final int paddingLeft = this.getPaddingLeft();

        int itemMargin;
        int finalWidth;

        // if screen aspect ratio bigger, than image ratio (more landscape)
        // there will be space on side
        if ((float) width / height
                > (float) (imageWidth + sidePadding * 2) / imageHeight) {

            // When the view is wider than the padded image shape, the card is the image scaled to
            // the view height, less the side padding on both sides. E.g. width 2000, height 1000,
            // image 1600x1000 and side padding 48 px: 2.0 beats 1696/1000, giving 1504.
            int imageDesiredWidth = (int) ((float) (imageWidth * height) / imageHeight) - sidePadding * 2;

            finalWidth = imageDesiredWidth;

            // Same example with marginPart 0.05: (2000 − (100 + 3504/2)) / 2 = (2000 − 1852) / 2 =
            // 74 px on each side.
            itemMargin = (int) (width - (width * marginPart + (width + finalWidth) / 2)) / 2;
        } else {
            // Otherwise the card fills the width less both margin shares and the view padding.
            // E.g. 1000 px wide in portrait with no padding gives 750.
            finalWidth = (int) ((1 - marginPart * 2) * width) - paddingRight - paddingLeft;
            itemMargin = 0;
        }

        // if first or last item - add margin to wrap on side
        if (getItemViewType(child) == 1) {
            // View type 1 marks the first card, and this left margin centers it, e.g. (2000 −
            // 1504) / 2 = 248. Type 2 does the same on the right for the last card. A lone card is
            // type 1.
            layoutParams.leftMargin = (int) ((width - paddingLeft - paddingRight - finalWidth) / 2.0f);
            layoutParams.rightMargin = itemMargin;
        } else if (getItemViewType(child) == 2) {
            layoutParams.rightMargin = (int) ((width - paddingLeft - paddingRight - finalWidth) / 2.0f);
            layoutParams.leftMargin = itemMargin;
        } else {
            // else use margin for next and previous
            layoutParams.leftMargin = itemMargin;
            layoutParams.rightMargin = itemMargin;
        }

        int horizontalInsetsWithMargin = paddingLeft + paddingRight
                + layoutParams.leftMargin + layoutParams.rightMargin + widthUsed;
        // Because finalWidth is non-negative, getChildMeasureSpec returns an exact spec of that
        // width.
        final int widthSpec = getChildMeasureSpec(width, getWidthMode(),
                horizontalInsetsWithMargin, finalWidth,
                canScrollHorizontally());

        // can keep height same as original
        int verticalInsetsWithMargin = this.getPaddingTop() + this.getPaddingBottom()
                + layoutParams.topMargin + layoutParams.bottomMargin + heightUsed;
        // Height keeps the child's own layout height, measured against the parent height less
        // insets.
        final int heightSpec = getChildMeasureSpec(this.getHeight(), this.getHeightMode(),
                verticalInsetsWithMargin, layoutParams.height,
                canScrollVertically());


        child.measure(widthSpec, heightSpec);
    }
}

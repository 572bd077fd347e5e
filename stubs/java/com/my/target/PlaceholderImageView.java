// Stand-in for the myTarget SDK's PlaceholderImageView (not served): an image view that keeps the
// aspect ratio of the image it waits for.
package com.my.target;

import android.content.Context;
import android.widget.ImageView;

public class PlaceholderImageView extends ImageView {
    private int placeholderWidth;
    private int placeholderHeight;

    public PlaceholderImageView(Context context) {
        super(context);
    }

    public void setPlaceholderWidth(int width) {
        placeholderWidth = width;
        requestLayout();
    }

    public void setPlaceholderHeight(int height) {
        placeholderHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() == null && placeholderWidth > 0 && placeholderHeight > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width * placeholderHeight / placeholderWidth);
        }
    }
}

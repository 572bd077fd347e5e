package com.opera.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.opera.ad.R;

/**
 * An ImageView whose height follows its width: height = width / restrainRate. A negative rate, the
 * default, turns this off.
 */
public class RestrainImageView extends ImageView {
    public float restrainRate = -1;

    public RestrainImageView(Context context) {
        this(context, null);
    }

    public RestrainImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RestrainImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RestrainImageView);
        restrainRate = typedArray.getFloat(R.styleable.RestrainImageView_restrainRate, -1);
        typedArray.recycle();
    }

    public void setRestrainRate(float restrainRate) {
        this.restrainRate = restrainRate;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (restrainRate < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // With width 300 and rate 1.5, height is 200.
            int height = (int)(width / restrainRate);
            setMeasuredDimension(width, height);
        }
    }
}

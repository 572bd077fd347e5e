/*
 * AsyncImageView whose constructors all install CIRCLE_FACTORY, so each bitmap the loader delivers
 * is cropped to a centered square and shown as a circle.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class AsyncCircleImageView extends AsyncImageView {
    // Crops the bitmap to a centered square and draws it as a circle.
    public static final DrawableFactory CIRCLE_FACTORY = (context, bitmap) -> {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w != h) {
            // For a 300x200 bitmap, d is 200, x is 50 and y is 0, so the middle 200x200 is cut
            // out; square bitmaps are used as they are.
            int d = Math.min(w, h);
            int x = (w - d) / 2, y = (h - d) / 2;
            bitmap = Bitmap.createBitmap(bitmap, x, y, d, d);
        }
        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        d.setCircular(true);
        return d;
    };

    public AsyncCircleImageView(Context context) {
        super(context);
        setDrawableFactory(CIRCLE_FACTORY);
    }

    public AsyncCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawableFactory(CIRCLE_FACTORY);
    }

    public AsyncCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawableFactory(CIRCLE_FACTORY);
    }
}

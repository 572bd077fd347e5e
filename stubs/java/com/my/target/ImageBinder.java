// Stand-in for the myTarget SDK's image binder (not served): no image is fetched, so the view
// keeps its placeholder.
package com.my.target;

import android.widget.ImageView;

import com.my.target.common.models.ImageData;

public final class ImageBinder {
    private ImageBinder() {
    }

    public static void bind(ImageData imageData, ImageView imageView) {
    }
}

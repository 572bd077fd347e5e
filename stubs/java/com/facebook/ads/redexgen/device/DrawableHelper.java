// Stand-in for the Audience Network SDK's drawable helper.
package com.facebook.ads.redexgen.device;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class DrawableHelper {
    private DrawableHelper() {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}

// Stand-in for the myTarget SDK's dip-to-pixel converter used by its slider views.
package com.my.target;

import android.content.Context;

public final class DensityConverter {
    private final float density;

    private DensityConverter(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public static DensityConverter from(Context context) {
        return new DensityConverter(context);
    }

    public int dipToPx(int dip) {
        return Math.round(dip * density);
    }
}

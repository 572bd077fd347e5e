// Stand-in for the Audience Network SDK's image holder view: takes a loaded image and its blurred copy.
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageHolder {
    Context getContext();

    void setImage(Bitmap image, Bitmap blurred);
}

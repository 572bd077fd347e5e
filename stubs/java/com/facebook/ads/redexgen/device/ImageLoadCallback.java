// Stand-in for the Audience Network SDK's image load callback.
package com.facebook.ads.redexgen.device;

public interface ImageLoadCallback {
    void onImageLoaded(boolean success);
}

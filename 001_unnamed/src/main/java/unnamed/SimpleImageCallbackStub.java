/*
 * Callback that ignores every loaded image, including its cache flag.
 */
package unnamed;

import android.graphics.Bitmap;

public final class SimpleImageCallbackStub extends CachingImageLoader.SimpleImageCallback {
  @Override
  public void onImageLoaded(Bitmap bitmap, boolean fromCache) {
  }
}

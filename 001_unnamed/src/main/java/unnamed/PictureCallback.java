package unnamed;

import android.graphics.Bitmap;

/**
 * Told on the main thread whether a requested picture loaded.
 */
public interface PictureCallback {
    void onPictureLoaded(Bitmap bitmap);

    void onPictureFailed(String url);
}

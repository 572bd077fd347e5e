/*
 * Clears the view's load-task tag when a load finishes, and shows the bitmap if one arrived.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.opera.mini.nativc.R;

/** Shows a loaded bitmap in an {@link ImageView}. */
public final class ImageViewBitmapCallback extends CachingImageLoader.SimpleImageCallback {

    public final ImageView imageView;

    public ImageViewBitmapCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, boolean isFromCache) {
        // Runs before the null check, so a failed load also drops the tag.
        imageView.setTag(R.id.load_image_task, null);
        // A null bitmap leaves the current drawable in place. isFromCache does not affect the
        // result.
        if (bitmap != null) {
            Resources res = imageView.getResources();
            // Uses the view's Resources so the drawable takes that display's density.
            imageView.setImageDrawable(new BitmapDrawable(res, bitmap));
        }
    }
}

package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Fills an ad view's image from a picture load. On failure it shows the built-in placeholder,
 * centered inside the view.
 */
public class ImageLoadCallback implements PictureCallback {

    public final ImageAdView owner;

    public ImageLoadCallback(final ImageAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onPictureLoaded(final Bitmap bitmap) {
        this.owner.imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onPictureFailed(final String url) {
        // The scale type changes so the placeholder is centered without being cropped or
        // stretched.
        this.owner.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.owner.imageView.setImageBitmap(BuiltinImage.IMAGE_PLACEHOLDER.getBitmap());
    }
}

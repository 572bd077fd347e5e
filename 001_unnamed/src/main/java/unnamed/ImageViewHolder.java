/*
 * Base for views that bind an ad and load pictures into ImageViews.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageViewHolder {

    public View view;

    public ImageViewHolder(View view) {
        this.view = view;
        // initViews runs from this constructor before any subclass constructor body, so subclass
        // fields with explicit initializers are assigned only after it returns.
        initViews();
    }

    public abstract void bind(AdxNativeAd adMetadata);

    public abstract void refresh();

    public abstract void initViews();

    public void loadImage(ImageView imageView, String url) {
        // Success shows the bitmap center-cropped; failure shows the built-in placeholder centered
        // without cropping.
        PictureRequester.getInstance().requestPicture(url, new PictureCallback() {
            @Override
            public void onPictureLoaded(Bitmap bitmap) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onPictureFailed(String url) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageBitmap(BuiltinImage.IMAGE_PLACEHOLDER.getBitmap());
            }
        });
    }
}

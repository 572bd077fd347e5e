package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.opera.mini.nativc.R;

/**
 * Shows a favorite's thumbnail in the loading overlay; when none loads, the synced icon of the
 * URL is shown instead.
 */
public final class ThumbnailCallback extends CachingImageLoader.SimpleImageCallback {
    public final IconLoadingViewContent owner;
    public final String url;

    public ThumbnailCallback(IconLoadingViewContent owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, boolean fromCache) {
        owner.iconView.setTag(R.id.load_image_task, null);
        if (bitmap != null) {
            owner.iconView.setImageDrawable(new BitmapDrawable(owner.iconView.getResources(), bitmap));
        } else {
            owner.showSyncedIcon(url);
        }
    }
}

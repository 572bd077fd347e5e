/*
 * Snapshots an image's drawable, URI, scale, width and height from a RemoteAdImage into final
 * fields at construction, so later reads make no remote calls. Each getter runs in its own try
 * block, so a RemoteException from one is logged and leaves only that field at its default while
 * the rest are still read.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.dynamic.ObjectWrapper;

import android.graphics.drawable.Drawable;
import android.media.Image;
import android.net.Uri;
import android.os.RemoteException;

@KeepAnnotation
public final class AdImage extends AdAssets.Image {
    public final Drawable drawable;
    public final Uri uri;
    public final double scale;
    public final int width;
    public final int height;
    public final RemoteAdImage ad;

    public AdImage(RemoteAdImage source) {
        this.ad = source;
        Drawable loadedDrawable = null;
        try {
            IObjectWrapper handle = this.ad.getWrappedDrawable();
            // A null handle leaves the drawable null; otherwise the wrapped object is unwrapped
            // and cast, which throws ClassCastException if it is not a Drawable.
            if (handle != null) {
                loadedDrawable = (Drawable) ObjectWrapper.unwrap(handle);
            }
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }
        this.drawable = loadedDrawable;
        Uri imageUri = null;
        try {
            imageUri = this.ad.getUri();
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }
        this.uri = imageUri;
        // Defaults kept when a remote call fails: scale 1.0, and -1 for width and height.
        double imageScale = 1.0d;
        try {
            imageScale = this.ad.getScale();
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }
        this.scale = imageScale;
        int imageHeight = -1;
        int imageWidth = -1;
        try {
            imageWidth = this.ad.getWidth();
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }
        this.width = imageWidth;
        try {
            imageHeight = this.ad.getHeight();
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }
        this.height = imageHeight;
    }

}

package unnamed;

import android.net.Uri;

/**
 * Gives the address of an article image at a display size. Images are served at one size, so the
 * address is the image's own.
 */
public class Resizer {
    public String getResizedUrl(Uri uri, int width, int height) {
        return uri == null ? null : uri.toString();
    }
}

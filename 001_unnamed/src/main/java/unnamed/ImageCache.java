/*
 * Keeps named bitmap holders for a drawable callback and can recycle all their bitmaps. Access to
 * holders goes through a lock shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {

    /**
     * The lock is static, so all ImageCache instances wait on the same monitor.
     */
    public static final Object lock = new Object();

    public final Context context;
    public final Map<String, BitmapHolder> entries;
    public String baseUrl;

    public ImageCache(Drawable.Callback drawableCallback, String baseUrl, Map bitmaps) {
        this.baseUrl = baseUrl;
        // A non-empty base URL is given a trailing slash, so "img" becomes "img/" and "img/" stays
        // as it is. A null or empty URL is kept unchanged.
        if (!TextUtils.isEmpty(baseUrl)) {
            if (this.baseUrl.charAt(this.baseUrl.length() - 1) != '/') {
                this.baseUrl += "/";
            }
        }
        // Without a View there is no Context, and the cache uses its own empty map instead of the
        // map passed in.
        if (!(drawableCallback instanceof View)) {
            this.context = null;
            this.entries = new HashMap();
            return;
        }
        this.context = ((View) drawableCallback).getContext();
        // The passed map is stored as the same reference, so changes made through it are visible
        // here.
        this.entries = bitmaps;
    }

    /**
     * The key must already have a holder in entries.
     */
    public final Bitmap setBitmap(String key, Bitmap bitmap) {
        synchronized (lock) {
            BitmapHolder entry = this.entries.get(key);
            entry.bitmap = bitmap;
        }
        return bitmap;
    }

    public void recycleAll() {
        synchronized (lock) {
            for (Map.Entry<String, BitmapHolder> entry : this.entries.entrySet()) {
                BitmapHolder holder = entry.getValue();
                if (holder.bitmap != null) {
                    // Each bitmap is recycled and its reference cleared, so nothing later draws a
                    // recycled bitmap. Empty holders are skipped.
                    holder.bitmap.recycle();
                    holder.bitmap = null;
                }
            }
        }
    }
}

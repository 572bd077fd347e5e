// Stand-in for the Audience Network SDK's image cache: downloads an image once and keeps it in memory.
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class BitmapCache {
    private static BitmapCache instance;
    private final LruCache<String, Bitmap> memory = new LruCache<>(32);

    private BitmapCache() {
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /** Width and height of -1 keep the image's own size. */
    public Bitmap load(String url, int width, int height) throws IOException {
        String key = url + "#" + width + "x" + height;
        Bitmap bitmap = memory.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        if (bitmap != null) {
            memory.put(key, bitmap);
        }
        return bitmap;
    }
}

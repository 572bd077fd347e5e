// Stand-in for the Audience Network SDK's blur: scales the image down, then box-blurs it.
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapBlurrer {
    private BitmapBlurrer() {
    }

    public static Bitmap blur(Context context, Bitmap source, int radius, int downscale) {
        int width = Math.max(1, source.getWidth() / Math.max(1, downscale));
        int height = Math.max(1, source.getHeight() / Math.max(1, downscale));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        if (radius <= 0) {
            return small;
        }
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        small.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = Math.min(width - 1, Math.max(0, x + dx));
                        int c = in[yy * width + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, width, 0, 0, width, height);
        return blurred;
    }
}

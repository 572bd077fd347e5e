package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Map;

public class Singleton {
    public static Singleton instance;
    public static final int WHITE = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
    public static final int BLACK = Color.argb(0xFF, 0x00, 0x00, 0x00);

    public final xf2 qrWriter = new xf2();

    public Bitmap generateDefault(String content) {
        // Square code sized to the shorter screen side, with no hints.
        final int size = Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        return encodeBitmap(content, size, size, null);
    }

    public Bitmap encodeBitmap(String content,
                               int width, int height,
                               Map<ye2, ?> hints) {
        kf2 matrix;

        // Encoding failures and invalid arguments return null instead of throwing.
        try {
            matrix = qrWriter.a(content, te2.QR_CODE, width, height, hints);
        } catch (if2 | IllegalArgumentException ex) {
            return null;
        }

        final int bitmapWidth = matrix.a;
        final int bitmapHeight = matrix.b;
        jf2 row = new jf2(bitmapWidth);
        // Pixels are row-major, so pixel (x, y) is at y * width + x.
        final int[] pixels = new int[bitmapWidth * bitmapHeight];

        for (int y = 0, x; y < bitmapHeight; y++) {
            // The row buffer is reallocated only when it is too small; otherwise it is zeroed
            // before reuse.
            if (row.b < matrix.a) {
                row = new jf2(matrix.a);
            } else {
                for (x = 0; x < row.a.length; x++) {
                    row.a[x] = 0;
                }
            }

            // copy row y of the matrix into the bit array
            for (x = 0; x < matrix.c; x++) {
                row.a[x * 32 / 32] = matrix.d[(y * matrix.c) + x];
            }

            for (x = 0; x < bitmapWidth; x++) {
                final int color = row.b(x) ? BLACK : WHITE;
                pixels[(y * bitmapWidth) + x] = Color.argb(0xFF, color, color, color);
            }
        }

        return BitmapUtil.createBitmapFromColors(
                pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    }
}

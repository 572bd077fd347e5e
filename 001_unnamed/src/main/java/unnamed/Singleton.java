/*
 * Renders text as a QR code bitmap. QrCodeWriter encodes the content into a BitMatrix, each row is
 * copied into a reusable BitArray, and every set bit becomes a BLACK-based pixel and every clear
 * bit a WHITE-based one in an ARGB_8888 bitmap. generateDefault makes a square code sized by the
 * screen. encodeBitmap returns null when encoding fails or the arguments are rejected.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public class Singleton {
    public static Singleton instance;
    public static final int WHITE = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
    public static final int BLACK = Color.argb(0xFF, 0x00, 0x00, 0x00);

    public final QrCodeWriter qrWriter = new QrCodeWriter();

    public Bitmap generateDefault(String content) {
        // The shorter side gives a square that fits the screen; a 1080x2340 screen gives a
        // 1080x1080 code.
        final int size = Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        return encodeBitmap(content, size, size, null);
    }

    public Bitmap encodeBitmap(String content,
                               int width, int height,
                               Map<EncodeHintType, ?> hints) {
        BitMatrix matrix;

        try {
            matrix = qrWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException ex) {
            return null;
        }

        // Pixel dimensions come from the matrix, not from the requested width and height.
        final int bitmapWidth = matrix.getWidth();
        final int bitmapHeight = matrix.getHeight();
        BitArray row = new BitArray(bitmapWidth);
        final int[] pixels = new int[bitmapWidth * bitmapHeight];

        for (int y = 0, x; y < bitmapHeight; y++) {
            // The row buffer is grown when it is narrower than the matrix and cleared before reuse
            // otherwise, so no bits from the previous row remain.
            if (row.getSize() < matrix.getWidth()) {
                row = new BitArray(matrix.getWidth());
            } else {
                for (x = 0; x < row.getBitArray().length; x++) {
                    row.getBitArray()[x] = 0;
                }
            }

            // copy row y of the matrix into the bit array
            row = matrix.getRow(y, row);

            for (x = 0; x < bitmapWidth; x++) {
                final int color = row.get(x) ? BLACK : WHITE;
                pixels[(y * bitmapWidth) + x] = Color.argb(0xFF, color, color, color);
            }
        }

        return BitmapUtil.createBitmapFromColors(
                pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    }
}

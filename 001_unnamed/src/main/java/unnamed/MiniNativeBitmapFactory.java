/*
 * Builds MiniNativeBitmap results either from a Bitmap or from encoded image bytes held in a
 * SizedByteSink, and wraps raw byte arrays as MiniNativeData.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.opera.android.MiniNativeBitmap;
import com.opera.android.MiniNativeData;

public class MiniNativeBitmapFactory extends ImageFactory {

    @Override
    public Timeline fromBitmap(Bitmap bitmap) {
        return MiniNativeBitmap.createFromBitmap(bitmap);
    }

    @Override
    public Timeline newTask(SizedByteSink data) {
        // Copies the whole sink into one array; the size is cast to int, so the data must fit in a
        // Java array.
        byte[] array = new byte[(int) data.size()];
        data.write(array);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length, options);
        MiniNativeBitmap result = MiniNativeBitmap.createFromBitmap(bitmap);
        // decodeByteArray returns null for unreadable bytes, so only a bitmap that was actually
        // decoded is recycled after wrapping.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }

    @Override
    public SizedByteSink decode(byte[] bytes) {
        return new MiniNativeData(bytes);
    }
}

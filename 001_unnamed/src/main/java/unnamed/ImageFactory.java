/*
 * Pluggable image factory; load forwards to the static instance, which must be set first or load
 * throws NullPointerException.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class ImageFactory {
    public static ImageFactory instance;

    public static Timeline load(SizedByteSink source) {
        return instance.newTask(source);
    }

    public abstract Timeline fromBitmap(Bitmap bitmap);

    public abstract Timeline newTask(SizedByteSink source);

    public abstract SizedByteSink decode(byte[] data);
}

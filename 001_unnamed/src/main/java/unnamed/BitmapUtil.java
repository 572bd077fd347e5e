/*
 * Static helpers that decode images at reduced size, render drawables into bitmaps, crop, scale or
 * clip bitmaps to circles, and capture a view into a pooled bitmap. Each decode first reads only
 * the bounds, picks a power-of-two inSampleSize with computeSampleSize, then decodes the pixels as
 * RGB_565, returning null on OutOfMemoryError. decodeByteArray and decodeFileDescriptor share one
 * static Options object and a 16 KB temp buffer guarded by decodeLock. A caller that finds the
 * lock taken uses fresh Options instead of waiting. captureView exposes its canvas through
 * sharedCanvas while the view draws and resets it to null on every exit path.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.opera.android.browser.Browser;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

public class BitmapUtil {
    /**
     * Guards decodeBuffer and decodeOptions; it is only taken with tryLock, so no decode ever
     * blocks waiting for it.
     */
    public static final ReentrantLock decodeLock;
    /**
     * Scratch buffer handed to BitmapFactory as inTempStorage by getDecodeOptions.
     */
    public static final byte[] decodeBuffer;
    /**
     * One reusable Options instance, reset by getDecodeOptions before each locked decode.
     */
    public static final BitmapFactory.Options decodeOptions;
    /**
     * Holds the canvas of the capture in progress; it is set just before view.draw and is null at
     * all other times.
     */
    public static Canvas sharedCanvas;

    static {
        decodeLock = new ReentrantLock();
        decodeBuffer = new byte[16384];
        decodeOptions = new BitmapFactory.Options();
    }

    /**
     * Bytes per pixel times the pixel count, e.g. 100x50 ARGB_8888 gives 4*100*50 = 20000; a null
     * config skips the switch and returns only the pixel count, 5000.
     */
    public static int getByteCount(final Bitmap bitmap) {
        final Bitmap.Config config = bitmap.getConfig();
        int bytesPerPixel;
        if (config != null) {
            switch (config) {
                case ALPHA_8: {
                    bytesPerPixel = 1;
                    break;
                }
                default: {
                    bytesPerPixel = -1;
                    break;
                }
                case RGB_565: {
                    bytesPerPixel = 2;
                    break;
                }
                case ARGB_8888: {
                    bytesPerPixel = 4;
                    break;
                }
            }
            // An unlisted config sets bytesPerPixel to -1, so the pixel count alone is returned.
            if (bytesPerPixel > 0) {
                return bytesPerPixel * bitmap.getWidth() * bitmap.getHeight();
            }
        }
        return bitmap.getWidth() * bitmap.getHeight();
    }

    // Largest power of two that keeps both halved dimensions above the requested size.
    public static int computeSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int sampleSize = 1;
        // Example: a 4000x3000 image with a 500x500 request gives halves 2000 and 1500; size 2
        // leaves 1000/750, size 4 leaves 500/375, so the loop stops at 4 and decodes 1000x750. An
        // image no larger than the request keeps size 1.
        if (outHeight > reqHeight || outWidth > reqWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;
            while (halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Returns null instead of throwing for a zero or negative dimension or when memory runs out,
     * so every caller must check for null.
     */
    public static Bitmap createBitmapSafe(final int width, final int height, final Bitmap.Config config) {
        if (width > 0 && height > 0) {
            try {
                return Bitmap.createBitmap(width, height, config);
            }
            catch (OutOfMemoryError error) {
                return null;
            }
        }
        return null;
    }

    public static Bitmap getBitmapFromResource(final Context context, final int resId) {
        final Drawable drawable = GlyphDrawables.loadDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        // A drawable without an intrinsic size reports -1, which drawableToBitmap turns into null.
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap getTintedBitmapFromResource(final Context context, final int resId, final int color) {
        final Drawable drawable = GlyphDrawables.loadDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        // Only TextDrawable instances are tinted; color is a color resource id resolved through
        // ContextCompat.getColor, and any other drawable is rendered unchanged.
        if (drawable instanceof TextDrawable) {
            ((TextDrawable)drawable).setColor(ContextCompat.getColor(context, color));
        }
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap createCircularBitmap(final Bitmap bitmap, final int radius) {
        final int size = 2 * radius;
        final Bitmap output = createBitmapSafe(size, size, Bitmap.Config.ARGB_8888);
        if (output != null) {
            final Matrix matrix = new Matrix();
            // Scales the shorter side to the diameter and centers the image, so the longer side is
            // cropped evenly: a 200x100 bitmap with radius 50 gets scale 1 and an x shift of -50.
            // The max with 1 keeps the divisor nonzero.
            final float scale = size / (float)Math.max(Math.min(bitmap.getWidth(), bitmap.getHeight()), 1);
            matrix.setScale(scale, scale);
            matrix.postTranslate((size - bitmap.getWidth() * scale) / 2.0f, (size - bitmap.getHeight() * scale) / 2.0f);
            final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
            shader.setLocalMatrix(matrix);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader((Shader)shader);
            final Canvas canvas = new Canvas(output);
            final float circleRadius = (float)radius;
            // The circle fills the 2*radius square exactly; the corners of the new bitmap stay
            // transparent.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
        }
        return output;
    }

    public static Bitmap centerCropScale(final Bitmap bitmap, final int width, final int height) {
        Bitmap scaled = null;
        // Measures how far width/height is from 1. Below 0.15 the bitmap is scaled directly and
        // may be slightly distorted: 110x100 gives 0.1 and is scaled as is, while 115x100 gives
        // exactly 0.15 and is cropped.
        final float aspectDeviation = Math.abs(bitmap.getWidth() / (float)bitmap.getHeight() - 1.0f);
        if (aspectDeviation < 0.15f) {
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        else {
            final int srcWidth = bitmap.getWidth();
            final int srcHeight = bitmap.getHeight();
            final int diff = srcHeight - srcWidth;
            Bitmap cropped;
            // Crop the longer side to a centered square before scaling.
            if (diff == 0) {
                cropped = null;
            }
            else if (diff > 0) {
                cropped = Bitmap.createBitmap(bitmap, 0, diff / 2, srcWidth, srcWidth);
            }
            else {
                cropped = Bitmap.createBitmap(bitmap, -diff / 2, 0, srcHeight, srcHeight);
            }
            if (cropped != null) {
                try {
                    scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
                }
                finally {
                    // createScaledBitmap returns its source when the size already matches, so the
                    // crop is recycled only when a new bitmap was made. The finally block also
                    // frees the crop if scaling throws.
                    if (cropped != scaled) {
                        cropped.recycle();
                    }
                }
            }
        }
        return scaled;
    }

    public static Bitmap drawableToBitmap(final Drawable drawable, final int width, final int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned directly, whatever width and height were
        // requested.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable)drawable).getBitmap() != null) {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        final Bitmap output = createBitmapSafe(width, height, Bitmap.Config.ARGB_8888);
        if (output != null) {
            final Canvas canvas = new Canvas(output);
            // The bounds cover the whole output, so the drawable is stretched to fill it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return output;
    }

    public static Bitmap decodeFileDescriptor(final FileDescriptor fileDescriptor, final int reqWidth, final int reqHeight) {
        // The shared options and buffer are used only while the lock is held, and the finally
        // block releases it even when decoding throws.
        if (BitmapUtil.decodeLock.tryLock()) {
            try {
                // The null config passed here is overwritten with RGB_565 by
                // decodeFileDescriptorWithOptions.
                return decodeFileDescriptorWithOptions(fileDescriptor, reqWidth, reqHeight, getDecodeOptions(null));
            }
            finally {
                BitmapUtil.decodeLock.unlock();
            }
        }
        return decodeFileDescriptorWithOptions(fileDescriptor, reqWidth, reqHeight, new BitmapFactory.Options());
    }

    public static Bitmap decodeFileDescriptorWithOptions(final FileDescriptor fileDescriptor, final int reqWidth, final int reqHeight, final BitmapFactory.Options options) {
        // The first decode fills only outWidth and outHeight, which computeSampleSize needs;
        // RGB_565 halves the pixel memory of ARGB_8888.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        // Without clearing this flag the second call would again return no pixels.
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }

    /**
     * The whole stream is read into memory and goes through decodeByteArray, so it uses the same
     * locking; an IOException while reading yields null.
     */
    public static Bitmap decodeStream(final InputStream inputStream, final int reqWidth, final int reqHeight) {
        try {
            return decodeByteArray(StreamUtils.readStreamBytes(inputStream), reqWidth, reqHeight);
        }
        catch (IOException ex) {
            return null;
        }
    }

    /**
     * The caller's options are changed: inJustDecodeBounds, inPreferredConfig and inSampleSize are
     * all overwritten.
     */
    public static Bitmap decodeFileWithOptions(final String pathName, final int reqWidth, final int reqHeight, final BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // The body returns on its first pass, either the decoded bitmap or null, so the loop never
        // repeats.
        while (true) {
            try {
                return BitmapFactory.decodeFile(pathName, options);
            }
            catch (OutOfMemoryError outOfMemoryError) {
                return null;
            }
        }
    }

    public static Bitmap decodeByteArray(final byte[] data, final int reqWidth, final int reqHeight) {
        if (BitmapUtil.decodeLock.tryLock()) {
            try {
                return decodeByteArrayWithOptions(data, reqWidth, reqHeight, getDecodeOptions(null));
            }
            finally {
                BitmapUtil.decodeLock.unlock();
            }
        }
        return decodeByteArrayWithOptions(data, reqWidth, reqHeight, new BitmapFactory.Options());
    }

    public static Bitmap decodeByteArrayWithOptions(final byte[] data, final int reqWidth, final int reqHeight, final BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // A null array fails here with a NullPointerException, which nothing catches.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        while (true) {
            try {
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            catch (OutOfMemoryError outOfMemoryError) {
                return null;
            }
        }
    }

    /**
     * Only OutOfMemoryError is turned into null; other exceptions from createBitmap reach the
     * caller.
     */
    public static Bitmap createBitmapFromColors(final int[] colors, final int width, final int height, final Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(colors, width, height, config);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }

    // Shared options instance; callers must hold decodeLock.
    public static BitmapFactory.Options getDecodeOptions(final Bitmap.Config inPreferredConfig) {
        // Clears inJustDecodeBounds and inSampleSize left over from the previous decode and
        // attaches the shared buffer.
        final BitmapFactory.Options decodeOptions = BitmapUtil.decodeOptions;
        decodeOptions.inTempStorage = BitmapUtil.decodeBuffer;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = 1;
        decodeOptions.inPreferredConfig = inPreferredConfig;
        return decodeOptions;
    }

    public static Drawable getCountryFlag(final Context context, final String countryCode) {
        // Looks up a drawable resource named "country_" plus the code; getIdentifier returns 0
        // when none exists, which gives null.
        final String resourceName = BuilderUtil.concatStrStr("country_", countryCode);
        final Resources resources = context.getResources();
        final int identifier = resources.getIdentifier(resourceName, "drawable", context.getPackageName());
        if (identifier != 0) {
            return ContextCompat.getDrawable(context, identifier);
        }
        return null;
    }

    public static Drawable createBlurredCircleDrawable(final Resources resources, final int color, final float radius, final float blurRadius) {
        // The blur reaches blurRadius past the circle edge, so both are counted on each side:
        // radius 10 and blur 4 give a 28 px square. ALPHA_8 keeps only the alpha of the painted
        // color.
        final int size = (int)Math.ceil((radius + blurRadius) * 2.0);
        final Bitmap output = createBitmapSafe(size, size, Bitmap.Config.ALPHA_8);
        if (output == null) {
            return null;
        }
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawCircle(size / 2.0f, size / 2.0f, radius, paint);
        final BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, output);
        // Centers the bounds on the origin: size 28 gives bounds -14 to 14, so the glow is
        // centered wherever the canvas is translated to.
        final int offset = -(size / 2);
        bitmapDrawable.setBounds(offset, offset, size + offset, size + offset);
        return (Drawable)bitmapDrawable;
    }

    // Draws the view into a pooled bitmap shifted by offsetY; returns null if drawing fails.
    public static BitmapPool captureView(final View view, final int offsetY, final int eraseColor) {
        BitmapPool capture = null;
        View scrollBar = null;
        try {
            // A null result from the pool ends the capture with null before any drawing.
            capture = BitmapPool.obtain(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565, eraseColor);
            if (capture == null) {
                BitmapUtil.sharedCanvas = null;
                return null;
            }
            // Whatever view this returns gets its vertical scroll bar re-enabled on every exit
            // path below.
            scrollBar = AppViewUtils.findAndDisableScrollBar(view);
            final Canvas canvas = new Canvas(capture.bitmap);
            canvas.save();
            // Shifts the drawing down by offsetY: with -100 the bitmap starts at view row 100.
            canvas.translate(0.0f, (float)offsetY);
            BitmapUtil.sharedCanvas = canvas;
            view.draw(canvas);
            canvas.restore();
        }
        catch (NullPointerException | IllegalArgumentException | OutOfMemoryError ex) {
            if (scrollBar != null) {
                scrollBar.setVerticalScrollBarEnabled(true);
            }
            BitmapUtil.sharedCanvas = null;
            if (capture != null) {
                capture.releaseRef();
            }
            return null;
        }
        catch (Throwable t) {
            if (scrollBar != null) {
                scrollBar.setVerticalScrollBarEnabled(true);
            }
            BitmapUtil.sharedCanvas = null;
            if (capture != null) {
                capture.releaseRef();
            }
            throw t;
        }
        if (scrollBar != null) {
            scrollBar.setVerticalScrollBarEnabled(true);
        }
        BitmapUtil.sharedCanvas = null;
        // The caller owns the returned reference and must call releaseRef on it.
        return capture;
    }

    /**
     * The callback runs synchronously; after it returns, or throws, both the handle and the pooled
     * capture are released, so onResult must not keep either.
     */
    public static void captureViewToCallback(final View view, final int offsetY, final int eraseColor, final Browser.ResultCallback resultCallback) {
        BitmapHandle bitmapHandle = null;
        BitmapPool capture = null;
        try {
            capture = captureView(view, offsetY, eraseColor);
            bitmapHandle = BitmapHandle.fromPool(capture);
            resultCallback.onResult(bitmapHandle);
        }
        finally {
            if (bitmapHandle != null) {
                bitmapHandle.release();
            }
            if (capture != null) {
                capture.releaseRef();
            }
        }
    }
}

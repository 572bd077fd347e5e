/*
 * Rebuilds the drawables a ProgressBar was styled with so that bitmap images draw as rounded
 * shapes that repeat horizontally. loadStyledDrawables reads the indeterminate and progress
 * drawables from the style, runs them through decorateDrawable and installs them on the bar.
 * decorateDrawable walks wrappers and layer lists recursively and replaces each BitmapDrawable it
 * reaches. The first bitmap met is kept in firstBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import androidx.core.graphics.drawable.WrappedDrawable;

public class ProgressBarHelper {
    /**
     * Order matters: index 0 is read as the indeterminate drawable and index 1 as the progress
     * drawable.
     */
    public static final int[] PROGRESS_ATTRS = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable,
    };

    public final ProgressBar progressBar;
    /**
     * Set by the first bitmap decorateDrawable meets; later bitmaps never replace it.
     */
    public Bitmap firstBitmap;

    public ProgressBarHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Wrappers are updated in place and returned, layer lists are rebuilt as new copies, bitmaps
     * become shape drawables, and anything else comes back unchanged; forProgress decides whether
     * a bitmap is wrapped in a ClipDrawable.
     */
    public final Drawable decorateDrawable(Drawable base, boolean forProgress) {
        if (base instanceof WrappedDrawable) {
            WrappedDrawable wrapper = (WrappedDrawable) base;
            Drawable wrapped = wrapper.getWrappedDrawable();

            if (wrapped != null) {
                wrapper.setWrappedDrawable(decorateDrawable(wrapped, forProgress));
            }
        } else if (base instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) base;
            Drawable[] layers = new Drawable[layerDrawable.getNumberOfLayers()];
            for (int i = 0; i < layers.length; i++) {
                int id = layerDrawable.getId(i);
                // Only layers with the progress or secondaryProgress id are clipped, whatever
                // forProgress the caller passed, so a background layer draws in full.
                layers[i] = decorateDrawable(layerDrawable.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            LayerDrawable copy = new LayerDrawable(layers);
            // Ids are copied onto the new list so the ProgressBar can still find its progress
            // layers by id.
            for (int i = 0; i < layers.length; i++) {
                copy.setId(i, layerDrawable.getId(i));
            }
            return copy;
        } else if (base instanceof BitmapDrawable) {
            final BitmapDrawable bmpDrawable = (BitmapDrawable) base;
            Bitmap bmp = bmpDrawable.getBitmap();
            if (firstBitmap == null) {
                firstBitmap = bmp;
            }
            // Eight radii, an x and y pair for each of the four corners, all 5, with no inner
            // cut-out.
            RoundRectShape rs = new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null);
            ShapeDrawable drawable = new ShapeDrawable(rs);

            // Repeats the bitmap along x and extends its edge pixels along y.
            BitmapShader shader = new BitmapShader (bmp, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            drawable.getPaint().setShader(shader);
            drawable.getPaint().setColorFilter(bmpDrawable.getPaint().getColorFilter());
            if (forProgress) {
                // Clipped from the left edge, so the drawable's level sets how much of its width
                // shows.
                base = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            } else {
                base = drawable;
            }
        }
        return base;
    }

    public void loadStyledDrawables(AttributeSet attrs, int defStyle) {
        TypedArrayWrapper a;
        a = TypedArrayWrapper.obtain(progressBar.getContext(),
                attrs, PROGRESS_ATTRS, defStyle, 0);

        Drawable drawable = a.getDrawableIfKnown(0);

        if (drawable != null) {
            // Animated indeterminate drawables are rebuilt frame by frame; any other indeterminate
            // drawable is installed undecorated.
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable src = (AnimationDrawable) drawable;
                int frames = src.getNumberOfFrames();
                AnimationDrawable dst = new AnimationDrawable();
                dst.setOneShot(src.isOneShot());

                for (int i = 0; i < frames; ++i) {
                    Drawable dr = decorateDrawable(src.getFrame(i), true);
                    // 10000 is the maximum level, so each clipped frame shows its full width.
                    dr.setLevel(10000);
                    dst.addFrame(dr, src.getDuration(i));
                }
                dst.setLevel(10000);
                drawable = dst;
            }
            progressBar.setIndeterminateDrawable(drawable);
        }

        drawable = a.getDrawableIfKnown(1);

        if (drawable != null) {
            // The top call passes false, but a layer list still clips its progress layers by id.
            progressBar.setProgressDrawable(decorateDrawable(drawable, false));
        }

        // The typed array must be recycled only after both reads are done.
        a.typedArray.recycle();
    }
}

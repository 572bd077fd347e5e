package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewSnapshotUtils {

    public static final boolean HAS_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean HAS_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean HAS_P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    /**
     * Merges multiple non-null Animators.
     *
     * @param animator An animator
     * @param nextAnimator Another animator to play with 'animator'.
     * @return A Animator with both 'animator' and 'nextAnimator' or whichever is not null.
     */
    public static Animator mergeAnimators(Animator animator, Animator nextAnimator) {
        Animator animSet;
        if (animator == null) {
            animSet = nextAnimator;
        } else {
            if (nextAnimator == null) {
                animSet = animator;
            } else {
                animSet = new AnimatorSet();
                ((AnimatorSet) animSet).playTogether(animator, nextAnimator);
            }
        }
        return animSet;
    }

    /**
     * @param overlay Transparent host view for snapshot View. Must be non-null.
     * @param src Source view to snapshot
     * @param parentView Some parent of 'src' (possibly itself). Used for getting the right
     * matrix.
     * @return A View that represents a snapshot of 'src'. It will have no parent and is not
     * attached to anything but will have the correct size and position.
     */
    public static View snapshotView(ViewGroup overlay, View src, View parentView) {
        // Make a snapshot of src that is not attached to anything. New bounds will be calculated.
        Matrix matrix = new Matrix();
        // Removes the parent's scroll offset first, then maps src to global coordinates and from
        // there into the overlay's local coordinates.
        matrix.setTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        TransitionViewUtils.IMPL.transformMatrixToGlobal(src, matrix);
        TransitionViewUtils.IMPL.transformMatrixToLocal(overlay, matrix);
        RectF bounds = new RectF(0, 0, src.getWidth(), src.getHeight());
        matrix.mapRect(bounds);
        final int left = Math.round(bounds.left);
        final int top = Math.round(bounds.top);
        final int right = Math.round(bounds.right);
        final int bottom = Math.round(bounds.bottom);
        ImageView copy = new ImageView(src.getContext());
        copy.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // True when src is not attached to a window. Attachment can only be checked from KitKat
        // on.
        boolean isSrcAttached = HAS_KITKAT && !src.isAttachedToWindow();
        boolean isDestAttached = HAS_KITKAT && overlay != null && overlay.isAttachedToWindow();

        int index = 0;
        ViewGroup parent = null;
        boolean needFixEview = false;
        boolean skipDraw = false;
        if (HAS_JELLY_BEAN_MR2 && isSrcAttached) {
            if (!isDestAttached) {
                // No attached host to draw through: the copy is laid out without an image
                skipDraw = true;
            } else {
                // A detached src is put into the attached overlay for drawing. It is put back into
                // its old parent at the same index afterwards.
                needFixEview = true;
                parent = (ViewGroup) src.getParent();
                index = parent.indexOfChild(src);
                overlay.getOverlay().add(src);
            }
        }
        Bitmap bitmap = null;
        int bitmapWidth = Math.round(bounds.width());
        int bitmapHeight = Math.round(bounds.height());
        if (!skipDraw && bitmapWidth > 0 && bitmapHeight > 0) {
            // Caps the bitmap at 1048576 pixels. For example, 2048x1024 gives scale 0.5 and a
            // 1024x512 bitmap.
            float scale = Math.min(1.0f, 1048576.0f /
                    (bitmapWidth * bitmapHeight));
            bitmapWidth = Math.round(bitmapWidth * scale);
            bitmapHeight = Math.round(bitmapHeight * scale);
            // Moves the bounds' top-left to the bitmap origin before scaling, so the drawing fills
            // the bitmap.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);

            // Bitmap.createBitmap(Picture) exists only from API 28; older versions draw into a
            // software ARGB_8888 bitmap.
            if (HAS_P) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(bitmapWidth, bitmapHeight);
                canvas.concat(matrix);
                src.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                src.draw(canvas);
            }
        }
        if (HAS_JELLY_BEAN_MR2 && needFixEview) {
            overlay.getOverlay().remove(src);
            parent.addView(src, index);
        }
        if (bitmap != null) {
            copy.setImageBitmap(bitmap);
        }
        // The copy keeps the full rounded bounds even when the bitmap was scaled down. CENTER_CROP
        // stretches the image back to that size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(right - left,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(bottom - top,
                View.MeasureSpec.EXACTLY);
        copy.measure(widthMeasureSpec, heightMeasureSpec);
        copy.layout(left, top, right, bottom);
        return copy;
    }
}

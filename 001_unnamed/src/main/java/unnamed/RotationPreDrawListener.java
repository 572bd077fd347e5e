/*
 * Checks a view's rotation before each draw and keeps the last seen angle in the shared
 * RotationHolder. On API 19 only, a non-right angle switches the view to a software layer, and a
 * multiple of 90 degrees switches it back to no layer.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View tree observer listener
 * that listens for the view rotation.
 */
public class RotationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final RotationHolder holder;

    public RotationPreDrawListener(RotationHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        float rotation = holder.view.getRotation();
        // The layer work runs only when the angle has changed since the last draw. Example: 45 %
        // 90 is 45, so the software layer is used; 180 % 90 is 0, so no layer is used. Returning
        // true never cancels the draw.
        if (holder.lastRotation != rotation) {
            holder.lastRotation = rotation;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                if (holder.lastRotation % 90 != 0) {
                    if (holder.view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                        holder.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                } else {
                    if (holder.view.getLayerType() != View.LAYER_TYPE_NONE) {
                        holder.view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            }
        }
        return true;
    }
}

package unnamed;

import android.view.View;

/**
 * A view and the rotation it had when last drawn.
 */
public class RotationHolder {
    public final View view;
    public float lastRotation;

    public RotationHolder(View view) {
        this.view = view;
        this.lastRotation = view.getRotation();
    }
}

package unnamed;

import android.view.View;

/**
 * Hears each frame of a view's property animation.
 */
public interface UpdateCallback {
    void onAnimationUpdate(View view);
}

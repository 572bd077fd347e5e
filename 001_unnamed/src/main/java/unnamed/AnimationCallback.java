/*
 * Receives per-frame updates from an animator; the start, end and cancel hooks do nothing by
 * default.
 */
package unnamed;

import android.animation.Animator;

public abstract class AnimationCallback {

    public abstract void onFrame(Animator animator, int currentFrame);

    public void onStart() {}

    public void onEnd() {}

    public void onCancel() {}
}

package unnamed;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The timing curves of the app's animations, shared so that alike motions move alike.
 */
public final class Interpolators {
    /** Quick start, gentle stop: for things that move on screen. */
    public static final Interpolator STANDARD = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    /** Gentle start and stop: for things that come in from off screen and stay. */
    public static final Interpolator ENTER = new PathInterpolator(0f, 0f, 0.2f, 1f);
    /** Quick start, steady end: for things that leave the screen. */
    public static final Interpolator EXIT = new PathInterpolator(0.4f, 0f, 1f, 1f);

    public static final Interpolator standard = STANDARD;
    public static final Interpolator custom = STANDARD;
    public static final Interpolator SMOOTH = STANDARD;
    public static final Interpolator EXPAND = STANDARD;
    public static final Interpolator COLLAPSE = STANDARD;
    public static final Interpolator DRAG_SETTLE = STANDARD;
    public static final Interpolator REFRESH_SETTLE = STANDARD;
    public static final Interpolator slideBack = STANDARD;
    public static final Interpolator PULL_RETURN = STANDARD;

    public static final Interpolator DEFAULT = new AccelerateDecelerateInterpolator();
    public static final Interpolator accelerateDecelerate = DEFAULT;
    public static final Interpolator PULSE = DEFAULT;

    public static final Interpolator DECELERATE = new DecelerateInterpolator();
    public static final Interpolator decelerate = DECELERATE;
    public static final Interpolator decelerateSoft = new DecelerateInterpolator(1.5f);
    public static final Interpolator decelerateStrong = new DecelerateInterpolator(2.5f);
    public static final Interpolator pullOut = decelerateSoft;
    public static final Interpolator PULL_RELEASE = decelerateStrong;
    public static final Interpolator HIGHLIGHT = DECELERATE;

    public static final Interpolator ACCELERATE = new AccelerateInterpolator();
    public static final Interpolator SHRINK = EXIT;
    public static final Interpolator GROW = new OvershootInterpolator(1.5f);

    public static final Interpolator FADE = new LinearInterpolator();
    public static final Interpolator FADE_IN = ENTER;
    public static final Interpolator PADLOCK = FADE;

    private Interpolators() {
    }
}

/*
 * Finishes a SwitchCompat thumb animation: when the ended animation is still the switch's current
 * one, it snaps the thumb to 1.0 if checked or 0.0 if not, redraws, and clears the animation
 * reference.
 */
package unnamed;

import android.view.animation.Animation;

import com.opera.android.custom_views.compat.SwitchCompat;

public class SwitchAnimationListener implements Animation.AnimationListener {
    public final SwitchCompat switchView;
    public final boolean checked;

    public SwitchAnimationListener(SwitchCompat switchCompat, boolean checked) {
        this.switchView = switchCompat;
        this.checked = checked;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        SwitchCompat switchCompat = this.switchView;
        // The identity check stops an animation that has since been replaced from overwriting the
        // newer thumb position.
        if (switchCompat.positionAnimation == animation) {
            switchCompat.thumbPosition = this.checked ? 1.0f : 0.0f;
            switchCompat.invalidate();
            this.switchView.positionAnimation = null;
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }
}

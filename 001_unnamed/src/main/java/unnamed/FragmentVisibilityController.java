/*
 * Chooses a fragment's transition animation and reports visibility states as it goes: 2 when
 * entering with no animation, 1 while an enter animation is set up, and 0 on exit. When attached,
 * each state is forwarded to mainFrameRequest, and when notifySurfaceView is set, a surface
 * visibility event is posted that is visible only for state 0. endAction restores the saved layer
 * type and moves a state of 1 on to 2.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTransaction;

import com.opera.android.MainFrameVisibilityRequest;
import com.opera.android.utilities.FragmentUtils$SurfaceViewVisibilityEvent;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;

public class FragmentVisibilityController {
    public boolean attached;
    public WeakReference<View> animatedView;
    public int savedLayerType;
    public boolean useHardwareLayer;
    /**
     * Restores the layer type saved in loadAnimation, then advances the main frame from 1 to 2 if
     * it still reports 1.
     */
    public Runnable endAction = new Runnable(){

        @Override
        public void run() {
            View view = FragmentVisibilityController.this.animatedView.get();
            if (view != null && FragmentVisibilityController.this.useHardwareLayer) {
                view.setLayerType(FragmentVisibilityController.this.savedLayerType, null);
            }
            if (FragmentVisibilityController.this.attached && FragmentVisibilityController.this.mainFrameRequest.visibility == 1) {
                FragmentVisibilityController.this.mainFrameRequest.setVisibility(2);
            }
        }
    };
    public boolean notifySurfaceView;
    public final MainFrameVisibilityRequest mainFrameRequest = new MainFrameVisibilityRequest();
    public CustomAnimationProvider listener;

    public final void dispatchVisibility(int state) {
        if (this.attached) {
            this.mainFrameRequest.setVisibility(state);
        }
        if (this.notifySurfaceView) {
            boolean surfaceVisible = state != 1 && state != 2;
            EventBus.post(new FragmentUtils$SurfaceViewVisibilityEvent(surfaceVisible, null));
        }
    }

    /**
     * Picks the first available choice in this order: the provider's fade-out, which overrides the
     * incoming animation; the given animation; the nextAnim resource; and a 220 ms ValueAnimator
     * for open, fade and close transits. With none of these, visibility is reported at once.
     */
    public Animation loadAnimation(Context context, View view, Animation animation, int transit, boolean enter, int nextAnim) {
        CustomAnimationProvider provider = this.listener;
        if (provider != null) {
            // A custom provider always gets the plain fade-out
            FadeAnimationProvider fadeAnimationProvider = (FadeAnimationProvider)provider;
            animation = AnimationUtils.loadAnimation(context, R.anim.fragment_fade_out);
        }
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(context, nextAnim);
        }
        Animator animator = null;
        // Fragment open, fade and close transitions
        if (animation == null && (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN || transit == FragmentTransaction.TRANSIT_FRAGMENT_FADE || transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(220L);
        }
        // Nothing to animate: the state goes straight to 2 on enter or 0 on exit.
        if (animation == null && animator == null) {
            int state;
            if (!enter) {
                state = 0;
            } else {
                state = 2;
            }
            this.dispatchVisibility(state);
        } else if (enter) {
            if (this.useHardwareLayer) {
                // The old layer type is saved so endAction can put it back.
                this.savedLayerType = view.getLayerType();
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            this.animatedView = new WeakReference<View>(view);
            if (animation != null) {
                animation.setAnimationListener(new AnimationCountdownListener(this, view));
            } else {
                animator.addListener(new AnimatorCountdownListener(this, view));
            }
            this.dispatchVisibility(1);
        } else {
            // On exit animatedView is set only if an earlier enter was animated.
            View animated = this.animatedView != null ? this.animatedView.get() : null;
            if (this.useHardwareLayer && animated != null) {
                // On exit, the previously animated view is switched back to a hardware layer.
                animated.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            if (this.animatedView != null) {
                this.animatedView.clear();
            }
            this.dispatchVisibility(0);
        }
        // Only the Animation is returned to the caller, so the ValueAnimator has to be started
        // here.
        if (animator != null) {
            animator.start();
        }
        return animation;
    }

    /**
     * attached is true only on non-tablets. Returns this for chaining.
     */
    public FragmentVisibilityController refreshVisibility() {
        this.setAttached(DeviceUtils.isTablet() ^ true);
        return this;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

}

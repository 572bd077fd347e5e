/*
 * Ties an Animator to a View through a view tag holding a weak reference, so that a new animation
 * on the same view first cancels the one already running there. The view itself is also held
 * weakly. On start the tag is set and onStart runs. On end onEnd runs, BrowserUtils.hideWhen is
 * applied with keepVisible, and the tag is cleared.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;

public class TaggedViewAnimatorListener extends AnimatorListenerAdapter {
    public final boolean keepVisible;
    public final WeakReference<View> viewRef;

    public void onStart(View view) {
        throw null;
    }

    public void onEnd(View view) {
        throw null;
    }

    /**
     * Returns null when the view has no tag or the animator has been collected.
     */
    public static Animator getAnimator(View view) {
        WeakReference<Animator> ref = (WeakReference) view.getTag(R.id.view_animator_key);
        return ref == null ? null : ref.get();
    }

    public static void cancelAnimation(View view) {
        Animator animator = getAnimator(view);
        if (animator != null) {
            animator.cancel();
        }
    }

    public TaggedViewAnimatorListener(Animator animator, View view, boolean keepVisible) {
        cancelAnimation(view);
        this.viewRef = new WeakReference(view);
        this.keepVisible = keepVisible;
        animator.addListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        View view = this.viewRef.get();
        if (view != null) {
            view.setTag(R.id.view_animator_key, new WeakReference(animation));
            onStart(view);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View view = this.viewRef.get();
        if (view != null) {
            onEnd(view);
            BrowserUtils.hideWhen(view, this.keepVisible);
            view.setTag(R.id.view_animator_key, new WeakReference(null));
        }
    }
}

/*
 * Chainable wrapper over the ViewPropertyAnimator of a view held by weak reference. Each setter
 * fetches the view, applies its change to view.animate() and returns this; once the view is
 * collected every call does nothing. Listener and update callbacks are forwarded with the view
 * instead of the Animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;

public final class ViewAnimator {

    /**
     * Weak so the wrapper does not keep a detached view alive.
     */
    public WeakReference<View> viewRef;

    public Runnable startAction = null;
    public Runnable endAction = null;

    public int pendingFlag = -1;

    public ViewAnimator(final View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    public ViewAnimator setAlpha(float value) {
        final View view = this.viewRef.get();
        if (view != null) {
            final ViewPropertyAnimator vpa = view.animate();
            vpa.alpha(value);
        }
        return this;
    }

    public ViewAnimator setDuration2(long millis) {
        final View view = this.viewRef.get();
        if (view != null) {
            final ViewPropertyAnimator vpa = view.animate();
            vpa.setDuration(millis);
        }
        return this;
    }

    /**
     * The listener is attached on every API level; passing null removes the previous one.
     */
    public ViewAnimator setAnimationCallback(final ViewAnimatorListener listener) {
        final View view = this.viewRef.get();
        if (view != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            attachListener(view, listener);
        }
        return this;
    }

    public ViewAnimator setUpdateCallback(final UpdateCallback callback) {
        final View view = this.viewRef.get();
        if (view != null) {
            // Update callbacks are only set from KITKAT on; on older levels the call changes
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // Stays null for a null callback, which clears any earlier update listener.
                ValueAnimator.AnimatorUpdateListener listener = null;

                if (callback != null) {
                    listener = new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            callback.onAnimationUpdate(view);
                        }
                    };
                }

                view.animate().setUpdateListener(listener);
            }
        }
        return this;
    }

    /**
     * Cancels whatever runs on the view's animator; a collected view is ignored.
     */
    public void cancel2() {
        final View view = this.viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    /**
     * The adapter passes the view, not the Animator, to each of start, end and cancel; it replaces
     * any listener set earlier, since a ViewPropertyAnimator holds one listener.
     */
    public final void attachListener(final View view, final ViewAnimatorListener listener) {
        if (listener != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(view);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }

    /**
     * Target translation in pixels, animated from the current value.
     */
    public ViewAnimator setTranslationY(float px) {
        final View view = this.viewRef.get();
        if (view != null) {
            view.animate().translationY(px);
        }
        return this;
    }
}

/*
 * Shows a hint view in its own translucent sub-panel window over an activity and removes it again.
 * attach registers pending subscribers, adds the window, fades the anchor in and schedules a
 * dismiss task. show fades the anchor out and then tears the window down, while hide tears it down
 * at once. The container field doubles as the attached flag. Every entry point first cancels the
 * one running fade held in animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.opera.android.hints.Hint;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayHint implements Hint {
    /**
     * Subscribers registered on attach, then unregistered and dropped on teardown, so objects
     * added before an attach last for that attach only.
     */
    public List<Object> pendingObjects;
    public ViewGroup container;
    public boolean dismissed;
    /**
     * Current state code, starting at 1; it changes only through setState when canShow approves.
     */
    public int state = 1;
    public Animator animator;
    public boolean cancelled;
    public boolean interactive = true;
    public View.OnTouchListener touchListener;
    public WindowManager windowManager;
    public Runnable hideRunnable;

    public final void clearPendingObjects() {
        if (pendingObjects != null) {
            for (Object subscriber : pendingObjects) {
                EventBus.unregister(subscriber);
            }
            pendingObjects.clear();
        }
    }

    public final void removeOverlay() {
        if (container != null) {
            windowManager.removeView(container);
            // Detaching the anchor lets a later attach add it to a fresh container, since a view
            // can have only one parent.
            container.removeView(getAnchorView());
            container = null;
            windowManager = null;
        }
        if (hideRunnable != null) {
            hideRunnable = null;
            EventBus.post(new HintCanceledEvent(this));
        } else {
            EventBus.post(new HintHiddenEvent(this));
        }
        // Posted on every teardown, after the hidden or canceled event.
        EventBus.post(new HintDetachedEvent(this));
    }

    public final void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public final int getState() {
        return state;
    }

    public abstract View getAnchorView();

    public abstract int getDuration(boolean show);

    public final View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public Object getExtra() {
        return null;
    }

    @Override
    public void hide() {
        // Cancelling still fires the fade's end listeners, so a fade-out in progress finishes its
        // own teardown here, and the visibility check below then returns.
        cancelAnimator();
        if (!isVisible()) {
            return;
        }
        clearPendingObjects();
        getAnchorView().setOnTouchListener(null);
        removeOverlay();
    }

    public final void animateAlpha(boolean visible, AnimatorListenerAdapter listener) {
        cancelAnimator();
        animator =
                visible ? ObjectAnimator.ofFloat(getAnchorView(), "alpha", 0.0F, 1.0F) : ObjectAnimator.ofFloat(getAnchorView(), "alpha", 1.0F, 0.0F);
        animator.setDuration(getDuration(visible));
        // Clears the field when the fade ends or is cancelled, so cancelAnimator skips animators
        // that have already finished.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator = null;
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public final void cancelAnimator() {
        if (animator != null) {
            // On Android, cancel also delivers onAnimationEnd to the listeners, so any end
            // callback of the cancelled fade still runs.
            animator.cancel();
        }
    }

    public abstract boolean canShow(int state);

    public void addPendingObject(Object object) {
        if (this.pendingObjects == null) {
            this.pendingObjects = new ArrayList<>();
        }
        this.pendingObjects.add(object);
    }

    @Override
    public void attach(Activity activity) {
        cancelAnimator();
        if (isVisible()) {
            return;
        }
        // register pending objects
        if (this.pendingObjects != null) {
            for (Object subscriber : this.pendingObjects) {
                EventBus.register(subscriber);
            }
        }

        final View anchor = getAnchorView();
        anchor.setVisibility(View.VISIBLE);
        anchor.setOnTouchListener(getTouchListener());

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        container = new TouchInterceptLayout(activity);
        // Sub-panel window that may extend past the screen limits and never takes focus, so key
        // input stays with the activity.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        windowManager.addView(container, layoutParams);
        container.addView(anchor);
        animateAlpha(true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                BrowserUtils.hideWhen(anchor, false);
            }
        });

        EventBus.post(new HintAttachedEvent(this));

        hideRunnable = new HintDismissTask(this);
        // Posted through the anchor's message queue, so the dismiss task runs about 1000 ms after
        // attaching.
        getAnchorView().postDelayed(hideRunnable, 1000L);
    }

    @Override
    public boolean isVisible() {
        return container != null;
    }

    @Override
    public void show() {
        cancelAnimator();
        if (!isVisible()) {
            return;
        }

        // When cancellation was requested, the recorded dismiss task runs before the fade-out
        // starts.
        if (cancelled && hideRunnable != null) {
            hideRunnable.run();
        }
        clearPendingObjects();
        final View anchor = getAnchorView();
        anchor.setOnTouchListener(null);
        // The window is removed only when the fade-out ends or is cancelled, so the hint stays
        // attached while it fades.
        animateAlpha(false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                BrowserUtils.hideWhen(anchor, true);
                removeOverlay();
            }
        });
    }

    public final boolean setState(int state) {
        // Asking for the current state succeeds without consulting canShow; e.g. state 1 on a
        // fresh hint returns true.
        if (state == getState()) {
            return true;
        }

        if (canShow(state)) {
            this.state = state;
            return true;
        }

        return false;
    }

    @Override
    public boolean isPending() {
        return interactive;
    }

    @Override
    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void setActive(boolean active) {
        interactive = active;
    }

    public void requestCancel() {
        cancelled = true;
    }

    /**
     * Container for the anchor that passes on to the activity any touch its children do not
     * consume.
     */
    public static class TouchInterceptLayout extends FrameLayout {

        public Activity activity;

        public TouchInterceptLayout(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Short-circuits: the activity sees the event only when the overlay's own dispatch
            // returns false, so unconsumed touches reach the activity's views.
            return super.dispatchTouchEvent(ev) || activity.dispatchTouchEvent(ev);
        }
    }
}

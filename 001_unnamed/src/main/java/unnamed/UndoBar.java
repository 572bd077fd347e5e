/*
 * Shows an undo bar inside an activity's content view and routes its undo, retry and auto-hide
 * actions to the toaster behind listener. A click asks the current toast's callback; when the
 * callback handles the action, or there is none, the toaster moves to its next toast and the bar
 * fades out. hide cancels any pending auto-hide before hiding, and refresh does the same before
 * redrawing.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.jensdriller.libs.undobar.UndoBarView;
import com.opera.android.toasts.Toast;
import com.opera.android.toasts.Toaster;
import com.opera.mini.nativc.R;

public class UndoBar {
    public final Handler handler;
    public final UndoBarView undoBarView;
    public final ViewPropertyAnimator animator;

    public int hideDelay = 5000;
    public int animDuration = 300;

    /**
     * Cast to Toaster.ToasterUndoListener by all three handlers below; when it is null, each
     * handler only hides the bar.
     */
    public UndoListener listener;

    /**
     * Both saved fields are cleared by an immediate hide.
     */
    public CharSequence savedMessage;
    public Parcelable savedState;
    public final View.OnClickListener undoClickListener = v -> {
        int done = 1;
        if (listener != null) {
            // The listener is assumed to be a Toaster.ToasterUndoListener; any other type throws here.
            Toaster.ToasterUndoListener callback = (Toaster.ToasterUndoListener) listener;
            Toast.Callback toastCallback = callback.toaster.currentToast.callback;
            // A missing toast callback counts as handled; if the callback returns false, the bar
            // stays up and the toaster is not advanced.
            boolean handled = toastCallback != null ? toastCallback.onUndo() : true;
            if (handled) {
                callback.toaster.scheduleNext();
            }
            done = handled ? 1 : 0;
        }

        if (done != 0)
            hide(true);
    };
    public final View.OnClickListener retryClickListener = v -> {
        int done = 1;
        if (listener != null) {
            Toaster.ToasterUndoListener callback = (Toaster.ToasterUndoListener) listener;
            Toast.Callback toastCallback = callback.toaster.currentToast.callback;
            boolean handled = toastCallback != null ? toastCallback.onRetry() : true;
            if (handled) {
                callback.toaster.scheduleNext();
            }
            done = handled ? 1 : 0;
        }

        if (done != 0)
            hide(true);
    };
    public final Runnable hideRunnable = () -> {
        hide(true);
        if (listener != null) {
            // The toaster's callback is cleared before the next toast is scheduled, unlike in the
            // click handlers, which leave it set.
            Toaster.ToasterUndoListener callback = (Toaster.ToasterUndoListener) listener;
            callback.toaster.clearCallback();
            callback.toaster.scheduleNext();
        }
    };

    public UndoBar(Activity activity) {
            handler = new Handler();
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            UndoBarView view = (UndoBarView) contentView.findViewById(R.id.undoBar);
            // Reuses a bar already present in the content view; otherwise one is inflated
            // unattached and then added to it.
            if (view == null) {
                view = (UndoBarView) LayoutInflater.from(activity)
                                                   .inflate(R.layout.undobar, contentView, false);
                contentView.addView(view);
            }
            undoBarView = view;
            view.setOnUndoClickListener(undoClickListener);
            view.setOnRetryClickListener(retryClickListener);
            animator = view.animate();
            // Starts hidden and fully transparent, with no animation.
            hide(false);
    }

    public void refresh() {
        handler.removeCallbacks(hideRunnable);
        undoBarView.invalidate();
        undoBarView.setListener(new UndoBarDismissListener(this));
    }

    public void hide(boolean animate) {
        handler.removeCallbacks(hideRunnable);
        if (animate) {
            animator.cancel();
            // Any running animation is cancelled first, so the fade starts from the current alpha;
            // the end listener is given this bar.
            animator.alpha(0.0F).setDuration(animDuration).setListener(new UndoBarHideEndListener(this));
        } else {
            undoBarView.setAlpha(0.0F);
            undoBarView.setVisibility(View.GONE);
            savedMessage = null;
            savedState = null;
        }
    }

    public interface UndoListener {
    }

}

/*
 * Queues toasts and shows them one at a time on a single UndoBar. enqueue flags the toast and then
 * shows it at once, puts it at the queue head while hiding the current one if urgent, or appends
 * it. Everything is queued while no bar is attached or showing is disabled. hideCurrent goes
 * through scheduleNext: if toasts are waiting, DismissRunnable runs after 300 ms, dismisses the
 * current toast and shows the next; otherwise the current toast is dismissed at once.
 */
package com.opera.android.toasts;

import android.app.Activity;
import android.view.View;

import com.jensdriller.libs.undobar.UndoBarView;
import com.opera.android.undo.OperaUndoBarView;

import java.util.LinkedList;
import java.util.List;

import unnamed.UndoBarShowEndListener;
import unnamed.MainThreadUtils;
import unnamed.UndoBar;
import unnamed.UndoBarDismissListener;

/**
 * Simple, snackbar-like queue for showing UndoBar events
 */

public final class Toaster {

    public final Activity activity;
    public final ToasterUndoListener undoListener = new ToasterUndoListener();
    /**
     * A LinkedList suits the inserts and removals at index 0 done here.
     */
    public final List<Toast> queue = new LinkedList<Toast>();
    public UndoBar undoBar;
    public Toast currentToast;
    public final Runnable hideRunnable = new DismissRunnable();
    public boolean enabled = true;

    public Toaster(Activity activity) {
        this.activity = activity;
    }

    public void enqueue(Toast msg, boolean urgent) {
        MainThreadUtils.initialize();
        msg.queued = true;
        msg.urgent = urgent;
        // With no bar attached, every toast, urgent or not, is appended in arrival order.
        if (undoBar == null) {
            queue.add(msg);
            return;
        }
        if (!enabled) {
            queue.add(msg);
        } else if (currentToast == null) {
            show(msg);
        } else if (urgent) {
            // For example, queue [U1 urgent, N] plus a new urgent U2 gives [U2, N]. If U1 were
            // important, it stays, giving [U2, U1, N].
            if (queue.size() > 0 && queue.get(0).urgent && !queue.get(0).important) {
                queue.remove(0);
            }
            queue.add(0, msg);
            // Hiding the current toast leads to scheduleNext, which shows the new head after the
            // delay.
            hideCurrent();
        } else {
            queue.add(msg);
        }
    }

    public final boolean hasQueued() {
        // When disabled, the toaster reports nothing queued, so scheduleNext dismisses rather than
        // advancing.
        return queue.size() > 0 && enabled;
    }

    public final boolean isShowing(Toast msg) {
        // Toast does not override equals, so this tests for the same instance.
        return currentToast != null && currentToast.equals(msg);
    }

    public final void dismiss() {
        // Detaching the listener first stops later bar events from reaching this toaster.
        undoBar.listener = null;
        if (currentToast != null) {
            if (currentToast.callback != null) {
                currentToast.callback.onDismiss();
                currentToast.callback = null;
            }
            currentToast = null;
        }
    }

    public final void show(Toast msg) {
        // currentToast is set before updateUndoBar, which reads its buttons.
        currentToast = msg;
        UndoBar undoBar = this.undoBar;
        undoBar.listener = undoListener;
        undoBar.hideDelay = msg.duration;
        // Fill the bar view and fade it in.
        undoBar.undoBarView.setMessage(undoBar.savedMessage);
        // Removing and reposting restarts the hide timer with this toast's duration.
        undoBar.handler.removeCallbacks(undoBar.hideRunnable);
        undoBar.handler.postDelayed(undoBar.hideRunnable, undoBar.hideDelay);
        undoBar.undoBarView.invalidate();
        undoBar.undoBarView.setListener(new UndoBarDismissListener(undoBar));
        undoBar.undoBarView.setVisibility(View.VISIBLE);
        // Cancelling any running fade lets the new alpha animation start cleanly.
        undoBar.animator.cancel();
        undoBar.undoBarView.setVisibility(View.VISIBLE);
        undoBar.animator.alpha(1.0F).setDuration(undoBar.animDuration)
                .setListener(new UndoBarShowEndListener(undoBar));
        updateUndoBar(msg);
    }

    public void hideCurrent() {
        undoBar.hide(true);
        scheduleNext();
    }

    public final void updateUndoBar(Toast msg) {
        undoBar.savedMessage = msg.message;
        UndoBarView barView = undoBar.undoBarView;
        if (barView != null) {
            barView.setMessage(undoBar.savedMessage);
        }
        // The cast requires the bar's view to be an OperaUndoBarView.
        OperaUndoBarView view = (OperaUndoBarView) undoBar.undoBarView;
        view.setMultiline(msg.multiline);
        view.setButtons(currentToast.primaryButton, currentToast.secondaryButton);
    }

    public final void clearCallback() {
        // onDismiss runs at most once per toast, because the callback is cleared after use.
        if (currentToast.callback == null) {
            return;
        }
        currentToast.callback.onDismiss();
        currentToast.callback = null;
    }

    public final void scheduleNext() {
        if (hasQueued()) {
            // Remove-then-post leaves a single pending switch, which fires 300 ms after the hide.
            MainThreadUtils.mainHandler.removeCallbacks(hideRunnable);
            MainThreadUtils.postDelayed(hideRunnable, 300L);
        } else {
            dismiss();
        }
    }

    public final void showNext() {
        // The queue must not be empty; callers check hasQueued first.
        show(queue.remove(0));
    }

    public class DismissRunnable implements Runnable {
        @Override
        public void run() {
            dismiss();
            // enabled or the queue may change during the delay, so both are checked again here.
            if (hasQueued()) {
                showNext();
            }
        }
    }

    public class ToasterUndoListener implements UndoBar.UndoListener {
        public final Toaster toaster = Toaster.this;
    }

    public static class Enabler {
        public final boolean enabled;

        public Enabler(boolean enabled) {
            this.enabled = enabled;
        }
    }
}

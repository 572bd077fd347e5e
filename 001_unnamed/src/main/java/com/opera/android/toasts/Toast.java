/*
 * Describes one transient message: its text, display time, flags and optional buttons with a
 * callback. Show and prolong requests become operation objects posted on the EventBus, and whoever
 * subscribes does the displaying. The static make overloads take text from a resource id or a
 * CharSequence and default the duration to 5000 ms. The flags queued, urgent and important are set
 * and read by the queue that shows the toast.
 */
package com.opera.android.toasts;

import android.content.Context;
import android.content.res.Resources;

import unnamed.EventBus;
import unnamed.UndoBarButton;

public final class Toast {
    public final Context context;
    public boolean queued;
    public boolean urgent;
    /** An important toast waiting first in line is not dropped for a later urgent one. */
    public boolean important;

    public boolean multiline;
    /**
     * Display time in milliseconds, used as the bar's hide delay when shown.
     */
    public int duration = 5000;
    public CharSequence message;

    public UndoBarButton primaryButton, secondaryButton;
    public Callback callback;

    public Toast(Context context, CharSequence message) {
        // The application context is kept so a toast waiting in a queue holds no activity
        // reference.
        this.context = context.getApplicationContext();
        this.message = message;
    }

    /**
     * An unknown resource id throws NotFoundException before any toast is built.
     */
    public static Toast make(Context context, int textId) throws Resources.NotFoundException {
        Resources resources = context.getResources();
        CharSequence message = resources.getText(textId);
        return make(context, message, 5000);
    }

    public static Toast make(Context context, int textId, int duration)
            throws Resources.NotFoundException {
        Resources resources = context.getResources();
        CharSequence message = resources.getText(textId);
        return make(context, message, duration);
    }

    public static Toast make(Context context, CharSequence text) {
        return make(context, text, 5000);
    }

    /**
     * The duration is taken as given, with no range check.
     */
    public static Toast make(Context context, CharSequence text, int duration) {
        Toast snack = new Toast(context, text);
        snack.duration = duration;
        return snack;
    }

    public Toast setButton(int labelId, int textId, Callback callback) {
        // A labelId of 0 means no label; textId is passed to the button unchanged. Only the
        // primary button is set, and any earlier callback is replaced.
        String label = labelId == 0 ? null : context.getResources().getString(labelId);
        primaryButton = new UndoBarButton(label, textId);
        this.callback = callback;
        return this;
    }

    public void prolong() {
        // Only posts a request; the subscriber that receives it decides how to extend the display.
        EventBus.post(new ProlongShowOperation(this));
    }

    public void show(boolean urgent) {
        // urgent travels with the operation, so the receiver can move this toast ahead of others.
        EventBus.post(new ShowToastOperation(this, urgent));
    }

    public interface Callback {
        boolean isDismissible();
        boolean isSticky();
        void onDismiss();
        /** The primary button was clicked; true when handled, which hides the toast. */
        boolean onUndo();
        /** The secondary button was clicked; true when handled. */
        boolean onRetry();
    }

    /**
     * The base class holds the target toast; the subclasses tell requests apart by their type
     * alone.
     */
    public abstract static class ToastOperation {
        public final Toast toast;

        public ToastOperation(Toast toast) {
            this.toast = toast;
        }
    }

    public static class HideOperation extends ToastOperation {
        public HideOperation(Toast toast) {
            super(toast);
        }
    }

    public static class UpdateOperation extends ToastOperation {
        public UpdateOperation(Toast toast) {
            super(toast);
        }
    }

    public static class ShowToastOperation extends ToastOperation {
        public final boolean urgent;

        public ShowToastOperation(Toast toast, boolean urgent) {
            super(toast);
            this.urgent = urgent;
        }
    }

    public static class ProlongShowOperation extends ToastOperation {
        public ProlongShowOperation(Toast toast) {
            super(toast);
        }
    }
}

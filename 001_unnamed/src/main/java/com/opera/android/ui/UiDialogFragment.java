/*
 * Lets a dialog fragment be shown through a shared dialog queue and passes cancel and dismiss
 * callbacks on to listeners set from outside. joinQueue looks the queue up as a system service on
 * the given context and enqueues a DialogQueueEntry that wraps this fragment. When the queue asks
 * the entry for a dialog, it gets the fragment back. The entry can also withdraw its own pending
 * requests from the queue. Listeners are plain fields, so the last one set wins and null means no
 * callback.
 */
package com.opera.android.ui;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Iterator;

import unnamed.BaseDialogFragment;
import unnamed.BrowserTab;
import unnamed.CancelableDialog;
import unnamed.DialogCancelCallback;
import unnamed.DialogQueue;

public abstract class UiDialogFragment extends BaseDialogFragment implements CancelableDialog {

    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;

    public final void joinQueue(Context context) {
        // The context must return a DialogQueue for this service name, otherwise the cast or the
        // call below fails.
        DialogQueue queue = (DialogQueue) context.getSystemService("com.opera.android.ui.DIALOG_QUEUE_SERVICE");
        queue.showDialog(new DialogQueueEntry(this, queue), null);
    }

    @Override
    public DialogInterface.OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    @Override
    public DialogInterface.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    @Override
    public void cancel() {
        // Cancelling goes through the underlying dialog, so it needs a created dialog because
        // getDialog is dereferenced.
        getDialog().cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogInterface.OnCancelListener onCancelListener = this.onCancelListener;
        if (onCancelListener != null) {
            // The listener receives the fragment itself, not the dialog argument.
            onCancelListener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the base class finishes its dismiss handling before the listener is
        // told.
        super.onDismiss(dialog);

        DialogInterface.OnDismissListener onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    @Override
    public final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    @Override
    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public static class QueueEvent {

        public final UiDialogFragment dialog;

        public QueueEvent(UiDialogFragment dialog) {
            this.dialog = dialog;
        }
    }

    public static class DialogQueueEntry implements DialogCancelCallback {

        public final UiDialogFragment fragment;

        public final DialogQueue queue;

        public DialogQueueEntry(UiDialogFragment fragment, DialogQueue queue) {
            super();
            this.fragment = fragment;
            this.queue = queue;
        }

        @Override
        public CancelableDialog createDialog(Context context, BrowserTab tab) {
            // Context and tab are ignored; the fragment that already exists is returned as the
            // dialog.
            return fragment;
        }

        @Override
        public void cancel() {
            // Removes every request in the queue whose listener is this entry, duplicates
            // included; requests of other entries stay.
            Iterator<DialogQueue.DialogRequest> iterator = queue.items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().listener == this) {
                    iterator.remove();
                }
            }
        }

    }

}

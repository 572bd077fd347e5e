/*
 * Wraps a dialog's existing dismiss and cancel listeners with its own, then shows the dialog
 * either as a fragment through the FragmentShower or directly as a Dialog. On dismiss it clears
 * the tracked dialog and posts work to the main thread that treats the host as a
 * SheetFlowController, drops that controller's pending entry if it belongs to this dialog, and
 * asks it to show the next one. On cancel the caller's callback runs before the wrapped listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.opera.android.ui.UiDialogFragment;

/**
 * Attaches dismiss and cancel handling to dialogs and shows them
 */
public class DialogAttacher {

  public interface FragmentShower {

    void showFragment(UiDialogFragment dialog, String tag);
  }

  public interface DialogHost {}

  public final DialogHost host;
  /**
   * The dialog currently attached; it is set to null on its first dismiss, so later dismiss calls
   * return early.
   */
  public CancelableDialog dialog;
  public FragmentShower fragmentShower;

  public DialogAttacher(DialogHost host, FragmentShower fragmentShower) {
    this.host = host;
    this.fragmentShower = fragmentShower;
  }

  public void attach(final CancelableDialog dialogToAttach,
                final DialogCancelCallback cancelCallback) {

    final CancelableDialog dialog = this.dialog = dialogToAttach;

    DialogInterface.OnDismissListener existingOnDismissListener = dialog.getOnDismissListener();
    if (existingOnDismissListener != null) {
      dialog.setOnDismissListener(null);
    }
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (dialog == null) {
          return;
        }
        final CancelableDialog dialogReference = DialogAttacher.this.dialog;
        if (dialogReference == null) {
          return;
        }
        DialogAttacher.this.dialog = null;
        MainThreadUtils.post(new Runnable() {
          @Override
          public void run() {
            // The host is cast to SheetFlowController here, so any other DialogHost throws
            // ClassCastException when this runnable runs.
            SheetFlowController controller = (SheetFlowController) DialogAttacher.this.host;
            SheetFlowController.PendingEntry current = controller.pending;
            // Forget the controller's current entry when it belongs to this dialog
            if (current != null && current.dialog == dialogReference) {
              controller.pending = null;
            }
            controller.showNext();
          }
        });
        if (existingOnDismissListener != null) {
          existingOnDismissListener.onDismiss(dialog);
        }
      }
    });

    final DialogInterface.OnCancelListener
        existingOnCancelListener = dialog.getOnCancelListener();
    if (existingOnCancelListener != null) {
      dialog.setOnCancelListener(null);
    }
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        cancelCallback.cancel();

        if (existingOnCancelListener != null) {
          existingOnCancelListener.onCancel(dialog);
        }
      }
    });

    // A dialog that is neither a UiDialogFragment nor a Dialog still gets the listeners but is not
    // shown.
    if (dialog instanceof UiDialogFragment) {
      fragmentShower.showFragment((UiDialogFragment) dialog, "ui-dialog-fragment");
      return;
    }
    if (dialog instanceof Dialog) {
      ((Dialog) dialog).show();
      return;
    }
  }
}

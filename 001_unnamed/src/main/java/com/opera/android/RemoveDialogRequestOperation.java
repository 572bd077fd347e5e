/*
 * Event object carrying a dialog's cancel callback so the dialog can be removed.
 */
package com.opera.android;

import unnamed.DialogCancelCallback;

public class RemoveDialogRequestOperation {
    public DialogCancelCallback dialog;

    public RemoveDialogRequestOperation(final DialogCancelCallback dialog) {
        this.dialog = dialog;
    }
}

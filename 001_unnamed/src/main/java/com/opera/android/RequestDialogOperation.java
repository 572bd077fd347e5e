/*
 * Event object pairing a dialog's cancel callback with the browser tab that asks for it.
 */
package com.opera.android;

import unnamed.BrowserTab;
import unnamed.DialogCancelCallback;

public class RequestDialogOperation {
    public DialogCancelCallback dialog;
    public BrowserTab tab;

    public RequestDialogOperation(final DialogCancelCallback dialog, final BrowserTab tab) {
        this.dialog = dialog;
        this.tab = tab;
    }
}

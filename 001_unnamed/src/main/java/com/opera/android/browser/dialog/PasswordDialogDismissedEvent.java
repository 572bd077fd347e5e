package com.opera.android.browser.dialog;

public class PasswordDialogDismissedEvent {
    public final boolean accepted;

    public PasswordDialogDismissedEvent(boolean accepted) {
        this.accepted = accepted;
    }
}

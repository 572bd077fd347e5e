package com.opera.android.prompt;

import unnamed.DialogResult;

public class InstallDialogClosedEvent {
    public final boolean accepted;
    public final boolean checked;
    public final DialogResult origin;

    public InstallDialogClosedEvent(boolean accepted, boolean checked, DialogResult origin) {
        this.accepted = accepted;
        this.checked = checked;
        this.origin = origin;
    }
}

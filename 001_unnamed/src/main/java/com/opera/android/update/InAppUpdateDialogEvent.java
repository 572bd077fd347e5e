/*
 * Event carrying what happened to the in-app update dialog; each action has a fixed integer code.
 */
package com.opera.android.update;

public class InAppUpdateDialogEvent {

    public enum Action {
        SHOWN(49),
        ACCEPTED(47),
        REJECTED(48);

        public final int code;

        Action(int code) {
            this.code = code;
        }
    }

    public final Action action;

    public InAppUpdateDialogEvent(Action action) {
        this.action = action;
    }
}

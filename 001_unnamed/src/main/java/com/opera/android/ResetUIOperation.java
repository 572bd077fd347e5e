package com.opera.android;

/**
 * Asks the main activity to close what is open over the browser (pages, menus, dialogs) before an
 * action from outside, such as a notification or a deep link, is carried out.
 */
public class ResetUIOperation {
    /** Run once the UI is reset; may be null. */
    public final Runnable onReset;

    public ResetUIOperation(Runnable onReset) {
        this.onReset = onReset;
    }
}

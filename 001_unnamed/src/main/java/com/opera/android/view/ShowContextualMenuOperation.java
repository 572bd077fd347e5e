package com.opera.android.view;

import android.view.ActionMode;

/**
 * Asks the activity to start an action mode with the callback; the activity keeps the mode here,
 * and finished is set once the menu is done.
 */
public class ShowContextualMenuOperation {
    public final ActionMode.Callback callback;
    public ActionMode actionMode;
    public boolean finished;

    public ShowContextualMenuOperation(ActionMode.Callback callback) {
        this.callback = callback;
    }
}

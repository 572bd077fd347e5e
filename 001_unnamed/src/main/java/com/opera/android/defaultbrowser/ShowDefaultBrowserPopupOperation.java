/*
 * Immutable request naming which default-browser dialog to show. The constructor's
 * fromUserInteraction argument is stored as forced.
 */
package com.opera.android.defaultbrowser;

import unnamed.DefaultBrowserPrompt.DefaultBrowserDialog;

public class ShowDefaultBrowserPopupOperation {
    public final DefaultBrowserDialog dialogType;
    public final boolean forced;

    public ShowDefaultBrowserPopupOperation(
            DefaultBrowserDialog dialogType, boolean fromUserInteraction) {
        this.dialogType = dialogType;
        this.forced = fromUserInteraction;
    }
}

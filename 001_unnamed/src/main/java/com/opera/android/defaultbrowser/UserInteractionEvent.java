/*
 * Immutable event reporting how the user answered a given default-browser dialog.
 */
package com.opera.android.defaultbrowser;

import unnamed.DefaultBrowserPrompt.DefaultBrowserDialog;

public class UserInteractionEvent {

    public final DefaultBrowserDialog dialogType;
    public final Response response;

    public UserInteractionEvent(DefaultBrowserDialog dialogType, Response response) {
        this.dialogType = dialogType;
        this.response = response;
    }

    /**
     * Only ACCEPTED counts. DECLINED and DISMISSED both return false.
     */
    public boolean isAccepted() {
        return response == Response.ACCEPTED;
    }

    public enum Response {
        ACCEPTED,
        DECLINED,
        DISMISSED
    }
}

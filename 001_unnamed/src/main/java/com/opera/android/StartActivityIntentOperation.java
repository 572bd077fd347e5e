package com.opera.android;

import android.content.Intent;

/**
 * Asks the main activity to start an activity with the intent; external marks one outside the
 * app.
 */
public class StartActivityIntentOperation {
    public final Intent intent;
    public final boolean external;

    public StartActivityIntentOperation(Intent intent, boolean external) {
        this.intent = intent;
        this.external = external;
    }
}

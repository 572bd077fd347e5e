package com.opera.android;

/**
 * Posted by a test intent: while pending, the first-run install screen is shown again.
 */
public class ProtectedIntentHandler$StartupTestOperation {
    public boolean pending = true;

    public boolean isPending() {
        return pending;
    }
}

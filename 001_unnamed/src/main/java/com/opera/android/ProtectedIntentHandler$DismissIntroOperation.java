package com.opera.android;

/**
 * Posted by a test intent: every first-run step is taken as done.
 */
public class ProtectedIntentHandler$DismissIntroOperation {
}

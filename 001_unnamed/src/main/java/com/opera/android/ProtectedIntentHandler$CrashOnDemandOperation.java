package com.opera.android;

/**
 * Posted by a test intent: the app crashes on purpose, to try crash reporting.
 */
public class ProtectedIntentHandler$CrashOnDemandOperation {
}

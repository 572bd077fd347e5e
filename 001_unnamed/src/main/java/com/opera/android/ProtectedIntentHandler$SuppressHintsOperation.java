package com.opera.android;

/**
 * Posted by a test intent: hints stay hidden.
 */
public class ProtectedIntentHandler$SuppressHintsOperation {
}

package com.opera.android;

/**
 * Posted by a test intent: the app frees all the memory it can, as when the system asks it to.
 */
public class ProtectedIntentHandler$TrimMemoryCompletelyOperation {
}

package com.opera.android;

/**
 * Posted by a test intent: prompts that ask the user to rate or share the app stay hidden.
 */
public class ProtectedIntentHandler$SuppressEngagementPrompts {
}

package com.opera.android;

/**
 * The assist gesture reached the browser; inForeground tells whether the browser was showing.
 */
public class AssistOperation {
    public final boolean inForeground;

    public AssistOperation(boolean inForeground) {
        this.inForeground = inForeground;
    }
}

/*
 * Immutable request to move back or forward through history by the given number of steps.
 */
package com.opera.android.browser;

public class BrowserNavigationOperation {
    public enum NavigationDirection {BACK, FORWARD}

    public final int steps;
    public final NavigationDirection direction;

    public BrowserNavigationOperation(NavigationDirection direction, int i) {
        this.direction = direction;
        this.steps = i;
    }
}

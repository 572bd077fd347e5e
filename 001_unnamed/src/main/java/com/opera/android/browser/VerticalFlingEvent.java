/*
 * Posts a fling event when the velocity's magnitude is at least 1, with negative velocity counting
 * as upward: -3.5 posts up, and 0.5 posts nothing.
 */
package com.opera.android.browser;

import unnamed.EventBus;

/**
 * Event reporting a vertical fling.
 */
public class VerticalFlingEvent {
    public final boolean up;

    public VerticalFlingEvent(boolean up) {
        this.up = up;
    }

    public static void dispatchFling(float velocity) {
        if (Math.abs(velocity) >= 1.f) {
            EventBus.post(new VerticalFlingEvent(velocity < 0.f));
        }
    }
}

package com.opera.android;

/**
 * Posted when the soft keyboard shows or hides, as told by the height of the root layout.
 */
public class SoftKeyboardVisibilityEvent {
    public final boolean visible;

    public SoftKeyboardVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}

package com.opera.android.tabui;

/**
 * Posted when the GL tab gallery is shown or hidden.
 */
public class GLUIVisibilityChangeEvent {
    public final boolean visible;

    public GLUIVisibilityChangeEvent(boolean visible) {
        this.visible = visible;
    }
}

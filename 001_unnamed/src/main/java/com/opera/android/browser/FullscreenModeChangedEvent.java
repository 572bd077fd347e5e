package com.opera.android.browser;

/**
 * Posted when the browser enters or leaves fullscreen.
 */
public class FullscreenModeChangedEvent {
    public final boolean fullscreen;

    public FullscreenModeChangedEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}

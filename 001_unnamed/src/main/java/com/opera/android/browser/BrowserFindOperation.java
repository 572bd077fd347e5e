package com.opera.android.browser;

/**
 * A step of find in page, posted by the find bar and carried out on the current tab. The find
 * bar reuses one instance, changing its mode and text before each post.
 */
public class BrowserFindOperation {
    /** START opens the find bar, UPDATE searches for the text, CANCEL closes it. */
    public enum Mode {
        START,
        UPDATE,
        NEXT,
        PREVIOUS,
        CANCEL
    }

    public Mode mode;
    public String text;

    public BrowserFindOperation(Mode mode, String text) {
        this.mode = mode;
        this.text = text;
    }
}

package com.opera.android.prompt;

import android.graphics.drawable.Drawable;

/**
 * Asks for the dialog that offers to install a downloaded update from filePath. A null
 * headerBackground keeps the dialog's own.
 */
public class InstallDialogEvent {
    public final String buttonText;
    public final String title;
    public final String description;
    public final String filePath;
    public final Drawable headerBackground;

    public InstallDialogEvent(String buttonText, String title, String description, String filePath,
            Drawable headerBackground) {
        this.buttonText = buttonText;
        this.title = title;
        this.description = description;
        this.filePath = filePath;
        this.headerBackground = headerBackground;
    }
}

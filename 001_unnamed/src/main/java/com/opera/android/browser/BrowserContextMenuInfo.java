/*
 * Extends Android's ContextMenuInfo with what a context menu needs to know about the pressed
 * element: which actions apply, link, frame and image URLs, selected text, and a close call.
 */
package com.opera.android.browser;

import android.view.ContextMenu;

public interface BrowserContextMenuInfo extends ContextMenu.ContextMenuInfo {
    boolean canOpenInNewTab();

    boolean canOpenInBackground();

    boolean canSaveImage();

    boolean canShare();

    boolean canCopy();

    boolean isImageLink();

    boolean isEditable();

    boolean canSelectAll();

    boolean isDownloadable();

    boolean isSelectionEmpty();

    String getLinkUrl();

    String getLinkText();

    String getFrameUrl();

    String getImageUrl();

    String getSelectedText();

    public void close();
}

/*
 * Event object carrying no data; the bookmark passed to it is not stored.
 */
package com.opera.android;

import unnamed.Bookmark;

public class NewBookmarkAddedEvent
{
    public NewBookmarkAddedEvent(final Bookmark bookmark) {
    }
}

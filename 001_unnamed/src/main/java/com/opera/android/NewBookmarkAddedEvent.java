package com.opera.android;

import unnamed.BookmarkEntry4;

public class NewBookmarkAddedEvent
{
    /**
     * The entry is not kept, so subscribers get no bookmark data from this event.
     */
    public NewBookmarkAddedEvent(final BookmarkEntry4 bookmarkEntry4) {
    }
}

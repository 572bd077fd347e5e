package com.opera.android.bookmarks;

public class BookmarksFragmentOpenEvent {
}

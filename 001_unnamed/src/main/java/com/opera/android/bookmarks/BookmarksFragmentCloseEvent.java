/*
 * Has no fields, so an instance carries meaning only through its type.
 */
package com.opera.android.bookmarks;

public class BookmarksFragmentCloseEvent {
}
